/*
 * Stand-in for com.fortysevendeg.swipelistview.SwipeListView (SwipeListView library), which no registry
 * here serves. A ListView whose rows open with a horizontal swipe over a quarter of the row width (or,
 * if set, a long press) and close with a swipe back or closeOpenedItems; the listener hears of taps,
 * openings and closings.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_DEFAULT = -1;

	public static final int SWIPE_MODE_NONE = 0;

	public static final int SWIPE_MODE_BOTH = 1;

	public static final int SWIPE_MODE_RIGHT = 2;

	public static final int SWIPE_MODE_LEFT = 3;

	private final int touchSlop;

	private final List<Integer> openedPositions = new ArrayList<>();

	private BaseSwipeListViewListener listener;

	private int viewWidth;

	private boolean swipeOpenOnLongPress = true;

	private int downPosition = INVALID_POSITION;

	private float downX;

	private float downY;

	private long downTime;

	private boolean swiping;

	private boolean moved;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * @param viewWidth the row width the swipe distance is measured against
	 */
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	public void closeOpenedItems() {
		for (Integer position : new ArrayList<>(openedPositions)) {
			close(position, false);
		}
	}

	private ViewGroup rowAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row instanceof ViewGroup ? (ViewGroup) row : null;
	}

	/**
	 * No view moves: opening only records the position and tells the listener, whereas the real
	 * library slides the row's front view aside with an animation.
	 */
	private void open(int position, boolean toRight) {
		ViewGroup row = rowAt(position);
		if (row != null && !openedPositions.contains(position)) {
			openedPositions.add(position);
			if (listener != null) {
				listener.onOpened(position, toRight, row);
			}
		}
	}

	private void close(int position, boolean fromRight) {
		openedPositions.remove(Integer.valueOf(position));
		ViewGroup row = rowAt(position);
		if (row != null && listener != null) {
			listener.onClosed(position, fromRight, row);
		}
	}

	private boolean swipeAllowed(int position, boolean toRight) {
		int mode = listener == null ? SWIPE_MODE_DEFAULT : listener.onChangeSwipeMode(position);
		if (mode == SWIPE_MODE_DEFAULT) {
			mode = SWIPE_MODE_BOTH;
		}
		return mode == SWIPE_MODE_BOTH || (mode == SWIPE_MODE_RIGHT && toRight) || (mode == SWIPE_MODE_LEFT && !toRight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			recordDown(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(event)) {
			swiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	private void recordDown(MotionEvent event) {
		downPosition = pointToPosition((int) event.getX(), (int) event.getY());
		downX = event.getX();
		downY = event.getY();
		downTime = event.getEventTime();
		swiping = false;
		moved = false;
	}

	private boolean isHorizontalSwipe(MotionEvent event) {
		float dx = Math.abs(event.getX() - downX);
		return downPosition != INVALID_POSITION && dx > touchSlop && dx > Math.abs(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				recordDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					moved = true;
				}
				if (!swiping && isHorizontalSwipe(event)) {
					swiping = true;
				}
				if (swiping) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (swiping) {
					swiping = false;
					finishSwipe(event.getX() - downX);
					return true;
				}
				if (!moved && downPosition != INVALID_POSITION) {
					if (swipeOpenOnLongPress && event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
						open(downPosition, true);
					} else if (listener != null) {
						listener.onClickFrontView(downPosition);
					}
				}
				break;
			default:
				swiping = false;
				break;
		}
		return super.onTouchEvent(event);
	}

	private void finishSwipe(float dx) {
		int width = viewWidth > 0 ? viewWidth : getWidth();
		// Only the distance at release decides here, whereas the real library also takes fling
		// velocity into account.
		if (Math.abs(dx) < width / 4f || downPosition == INVALID_POSITION) {
			return;
		}
		boolean toRight = dx > 0;
		if (openedPositions.contains(downPosition)) {
			close(downPosition, toRight);
		} else if (swipeAllowed(downPosition, toRight)) {
			open(downPosition, toRight);
		}
	}
}
