package com.cyvavik.umovandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that tells its listener when it becomes active (attached to a visible window) and when
 * it stops being so (detached, or its window hidden), e.g. to pause a chronometer that nobody sees.
 */
public class TextViewWithActivationCallback extends AppCompatTextView {

	/**
	 * Told of every change of the view's activation.
	 */
	public interface TextViewActivationListener {
		void textViewActivationChanged(AppCompatTextView textView, boolean isActive);
	}

	private TextViewActivationListener activationListener;
	/**
	 * Starts false, so the first attach to a visible window reports true, and a view that was
	 * never active reports nothing.
	 */
	private boolean active;

	public TextViewWithActivationCallback(Context context) {
		super(context);
	}

	public TextViewWithActivationCallback(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewWithActivationCallback(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setActivationListener(TextViewActivationListener activationListener) {
		this.activationListener = activationListener;
	}

	private void setActive(boolean active) {
		// The listener hears only changes, so repeated events with the same state do not call it
		// twice.
		if (this.active != active) {
			this.active = active;
			if (activationListener != null) {
				activationListener.textViewActivationChanged(this, active);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached to a hidden window stays inactive until the window is shown.
		setActive(getWindowVisibility() == View.VISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The listener is told before super detaches, while the view is still attached.
		setActive(false);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// A window can become visible while this view is detached, so being attached is also
		// required.
		setActive(visibility == View.VISIBLE && isAttachedToWindow());
	}
}
