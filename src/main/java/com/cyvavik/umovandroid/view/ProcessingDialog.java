package com.cyvavik.umovandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.ability.R;

/**
 * Modal "please wait" dialog shown while an action, a sync or a load runs. The mode picks the text:
 * 0 only the complement given, 2 sending data, 3 receiving data, 5 processing (the default), 10
 * sending medias, 13 downloading. Every change may come from a background thread, so the views are
 * touched on the main thread only.
 */
public class ProcessingDialog extends Dialog {

	public static final byte MODE_MESSAGE = 0;
	public static final byte MODE_SENDING_DATA = 2;
	public static final byte MODE_RECEIVING_DATA = 3;
	public static final byte MODE_PROCESSING = 5;
	public static final byte MODE_SENDING_MEDIAS = 10;
	public static final byte MODE_DOWNLOADING = 13;

	/**
	 * -1 is not one of the MODE_ values, so it marks a dialog whose mode was never set.
	 */
	private static final byte WITHOUT_MODE = -1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private TextView label;
	private View progressContainer;
	private ProgressBar progressBar;
	private TextView progressCurrent;
	private TextView progressTotal;
	private byte mode = WITHOUT_MODE;

	public ProcessingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.processing_dialog);
		// The dialog stays not cancelable until a setMode asks for the opposite.
		setCancelable(false);
		label = (TextView) findViewById(R.id.processing_dialog_label);
		progressContainer = findViewById(R.id.processing_dialog_progress_container);
		progressBar = (ProgressBar) findViewById(R.id.processing_dialog_progress_bar);
		progressCurrent = (TextView) findViewById(R.id.processing_dialog_progress_current);
		progressTotal = (TextView) findViewById(R.id.processing_dialog_progress_total);
	}

	private void runOnMainThread(Runnable runnable) {
		// On the main thread the change applies at once, before the call returns; from any other
		// thread it is posted and applied later, in call order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	private String getModeText(byte mode) {
		switch (mode) {
			case MODE_SENDING_DATA:
				return getContext().getString(R.string.processingDialogSendingData);
			case MODE_RECEIVING_DATA:
				return getContext().getString(R.string.processingDialogReceivingData);
			case MODE_SENDING_MEDIAS:
				return getContext().getString(R.string.sendingMedias);
			case MODE_DOWNLOADING:
				return getContext().getString(R.string.processingDialogDownloading);
			case MODE_MESSAGE:
				// Message mode has no text of its own, so the complement stands alone.
				return "";
			// Mode 5 and any unknown value show the processing text.
			default:
				return getContext().getString(R.string.processingDialogProcessing);
		}
	}

	/**
	 * True until the first setMode; SafetyAsyncExecution then gives mode 5 before showing it.
	 */
	public boolean withoutMode() {
		return mode == WITHOUT_MODE;
	}

	public void setMode(byte mode) {
		setMode(mode, null, false);
	}

	/**
	 * @param complement text shown after the mode's own text (a counter such as "2/5", a retry
	 *                   note); null for none
	 */
	public void setMode(byte mode, String complement) {
		setMode(mode, complement, false);
	}

	public void setMode(final byte mode, final String complement, final boolean cancelable) {
		// Stored on the calling thread, so withoutMode is false right after the call even before
		// the label changes.
		this.mode = mode;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				String text = getModeText(mode);
				if (complement != null) {
					// For example, mode 2 with "2/5" shows the sending text then "2/5"; mode 0
					// with "2/5" shows "2/5"; mode 0 with null shows an empty label.
					text = text.isEmpty() ? complement : text + " " + complement;
				}
				label.setText(text);
				// Every setMode resets this, and the shorter overloads always make the dialog not
				// cancelable.
				setCancelable(cancelable);
			}
		});
	}

	/**
	 * Shows the bar at (current + step) of total: current counts the parts already done and step
	 * the one in progress.
	 */
	public void showProgress(final int current, final int step, final int total) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Clamped to total: current 4, step 2, total 5 shows 5 of 5.
				int done = Math.min(current + step, total);
				// The max is set first because setProgress clamps to the current max.
				progressBar.setMax(total);
				progressBar.setProgress(done);
				progressCurrent.setText(String.valueOf(done));
				progressTotal.setText(String.valueOf(total));
				progressContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideProgress() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				progressContainer.setVisibility(View.GONE);
			}
		});
	}
}
