/*
 * Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager), which no registry here serves.
 * Shows the current page of its adapter over its whole area; a horizontal swipe or setCurrentItem moves
 * to another page, and the page change listeners are told.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;

	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private final List<OnPageChangeListener> listeners = new ArrayList<>();

	private final int touchSlop;

	private PagerAdapter adapter;

	private int currentItem;

	private Object currentObject;

	private float downX;

	private float downY;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
			destroyCurrent();
		}
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate();
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == currentItem && currentObject != null) {
			return;
		}
		destroyCurrent();
		currentItem = item;
		populate();
		// Listeners hear each change once, with the page settled and the state idle. The real
		// ViewPager scrolls to the page with an animation and reports offsets and the dragging and
		// settling states as the scroll goes on.
		for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
			listener.onPageSelected(item);
			listener.onPageScrolled(item, 0f, 0);
			listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
		}
	}

	private void destroyCurrent() {
		if (currentObject != null) {
			adapter.destroyItem(this, currentItem, currentObject);
			currentObject = null;
		}
	}

	/**
	 * Only the current page is instantiated, and startUpdate, setPrimaryItem and finishUpdate are
	 * never called. The real ViewPager makes those calls and also keeps neighbouring pages up to
	 * its offscreen limit.
	 */
	private void populate() {
		if (adapter.getCount() > 0 && currentObject == null) {
			currentItem = Math.min(currentItem, adapter.getCount() - 1);
			currentObject = adapter.instantiateItem(this, currentItem);
		}
		requestLayout();
	}

	private void dataSetChanged() {
		if (currentObject != null) {
			int position = adapter.getItemPosition(currentObject);
			if (position == PagerAdapter.POSITION_NONE || currentItem >= adapter.getCount()) {
				destroyCurrent();
			} else if (position >= 0) {
				currentItem = position;
			}
		}
		populate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(event.getX() - downX);
			return dx > touchSlop && dx > Math.abs(event.getY() - downY);
		}
		return false;
	}

	/**
	 * A swipe over a quarter of the width turns the page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			// Only the distance at release decides whether the page turns here, whereas the real
			// ViewPager also weighs fling velocity.
			if (Math.abs(dx) > getWidth() / 4f) {
				setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	/**
	 * Only the current page's view is shown.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean current = adapter != null && currentObject != null && adapter.isViewFromObject(child, currentObject);
			child.setVisibility(current ? VISIBLE : GONE);
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
	}
}
