/*
 * Stand-in for de.hdodenhof.circleimageview.CircleImageView (CircleImageView library), which no registry
 * here serves: an ImageView that shows its picture cropped to a centred circle, with a border ring when
 * the layout gives it a civ_border_width (colour civ_border_color or setBorderColor).
 */
package de.hdodenhof.circleimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
		// Looks up the border attributes by name among the app's own resources: where the app
		// declares no civ_border_width and civ_border_color attributes, getIdentifier gives 0 and
		// the border stays off, whereas the library declares these attributes itself.
		int widthAttr = getResources().getIdentifier("civ_border_width", "attr", context.getPackageName());
		int colorAttr = getResources().getIdentifier("civ_border_color", "attr", context.getPackageName());
		if (attrs != null && widthAttr != 0 && colorAttr != 0) {
			// The attribute ids must be given in ascending order.
			boolean widthFirst = widthAttr < colorAttr;
			TypedArray a = context.obtainStyledAttributes(attrs, widthFirst ? new int[] { widthAttr, colorAttr } : new int[] { colorAttr, widthAttr });
			borderWidth = a.getDimensionPixelSize(widthFirst ? 0 : 1, 0);
			borderPaint.setColor(a.getColor(widthFirst ? 1 : 0, Color.BLACK));
			a.recycle();
		}
		borderPaint.setStrokeWidth(borderWidth);
	}

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	/**
	 * The view's scale type is ignored in this stub, and the picture is always centre-cropped into
	 * the circle, whereas the library throws for any scale type other than CENTER_CROP.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		if (bitmap != null && radius > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(matrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
		}
		if (borderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(2, drawable.getIntrinsicWidth());
		int height = Math.max(2, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
