/*
 * Stand-in for androidx.drawerlayout.widget.DrawerLayout (AndroidX DrawerLayout), which no registry here
 * serves. The first child without a start/end layout_gravity is the content; children with one are
 * drawers, hidden until opened. A touch on the content while a drawer is open closes it, as does
 * locking the drawers closed; the listeners hear of a close after the current step.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

	public static final int LOCK_MODE_LOCKED_CLOSED = 1;

	public static final int STATE_IDLE = 0;

	public interface DrawerListener {

		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private final List<DrawerListener> listeners = new ArrayList<>();

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (isDrawer(child)) {
			child.setVisibility(GONE);
		}
	}

	public void addDrawerListener(DrawerListener listener) {
		listeners.add(listener);
	}

	private boolean isDrawer(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (!(params instanceof FrameLayout.LayoutParams) || ((FrameLayout.LayoutParams) params).gravity < 0) {
			return false;
		}
		int gravity = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) params).gravity, getLayoutDirection());
		return (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
				|| (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
	}

	private View findDrawer(int gravity) {
		int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isDrawer(child)) {
				int childGravity = Gravity.getAbsoluteGravity(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity,
						getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
				if (childGravity == wanted) {
					return child;
				}
			}
		}
		return null;
	}

	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer == null) {
			throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
		}
		if (drawer.getVisibility() != VISIBLE) {
			drawer.setVisibility(VISIBLE);
			drawer.bringToFront();
			// Listeners hear of the open at once, with one full slide and only STATE_IDLE; the
			// library reports each slide step and the settling state during its animation.
			for (DrawerListener listener : new ArrayList<>(listeners)) {
				listener.onDrawerSlide(drawer, 1f);
				listener.onDrawerOpened(drawer);
				listener.onDrawerStateChanged(STATE_IDLE);
			}
		}
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	/**
	 * The listeners hear of the close after the current step, as the real drawer tells them after
	 * its closing animation.
	 */
	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (isDrawer(child) && child.getVisibility() == VISIBLE) {
				child.setVisibility(GONE);
				post(() -> {
					for (DrawerListener listener : new ArrayList<>(listeners)) {
						listener.onDrawerSlide(child, 0f);
						listener.onDrawerClosed(child);
						listener.onDrawerStateChanged(STATE_IDLE);
					}
				});
			}
		}
	}

	public void setDrawerLockMode(int lockMode) {
		// Other modes are ignored here; the library's LOCK_MODE_LOCKED_OPEN opens the drawers.
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
			closeDrawers();
		}
	}

	/**
	 * A touch outside an open drawer closes it and goes no further.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isDrawer(child) && child.getVisibility() == VISIBLE
						&& (event.getX() < child.getLeft() || event.getX() > child.getRight())) {
					closeDrawers();
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
