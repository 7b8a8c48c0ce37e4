/*
 * Stand-in for androidx.cardview.widget.CardView (AndroidX CardView), which no registry here serves: a
 * FrameLayout drawn as a card (white, rounded corners, raised).
 */
package androidx.cardview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

	public CardView(Context context) {
		this(context, null);
	}

	public CardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Card attributes in the layout are ignored, unlike AndroidX.
		if (getBackground() == null) {
			float density = getResources().getDisplayMetrics().density;
			GradientDrawable card = new GradientDrawable();
			card.setColor(Color.WHITE);
			card.setCornerRadius(2 * density);
			setBackground(card);
			setElevation(2 * density);
		}
	}
}
