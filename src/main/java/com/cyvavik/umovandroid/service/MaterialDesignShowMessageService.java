package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

/**
 * Shows messages in dialogs whose buttons take the theme's primary colour. One instance serves the
 * app, built with the theme of the moment; releaseInstance makes the next use build it again, as
 * after a new theme arrives. Each call shows on the context it was given.
 */
public class MaterialDesignShowMessageService extends Service {

	private static MaterialDesignShowMessageService instance;

	private Context currentContext;

	private int buttonsColor;

	private MaterialDesignShowMessageService(Context context) {
		super(context);
		// The colour is read once; a later theme change shows only after releaseInstance.
		this.buttonsColor = new CustomThemeService(context).getComponentsPrimaryColorInARGB();
	}

	public static synchronized MaterialDesignShowMessageService getInstance(Context context) {
		if (instance == null) {
			instance = new MaterialDesignShowMessageService(context);
		}
		// Every call rebinds the shared instance to the latest context given.
		instance.currentContext = context;
		return instance;
	}

	public static synchronized void releaseInstance() {
		instance = null;
	}

	@Override
	public Context getContext() {
		// A null context falls back to the one the instance was built with.
		return currentContext != null ? currentContext : super.getContext();
	}

	/**
	 * Runs on the UI thread: at once when already there, else posted to it.
	 */
	private void runOnUiThread(Runnable runnable) {
		// Activity.runOnUiThread runs at once on the UI thread and posts otherwise.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).runOnUiThread(runnable);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	private DialogInterface.OnClickListener runOnClick(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// dismiss() does not fire the cancel listener, so a button runs only its own
				// action.
				dialog.dismiss();
				if (action != null) {
					action.run();
				}
			}
		};
	}

	private void paintButtons(AlertDialog dialog) {
		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
		// The simple message has no negative button, so its lookup gives null.
		for (int which : buttons) {
			Button button = dialog.getButton(which);
			if (button != null) {
				button.setTextColor(buttonsColor);
			}
		}
	}

	/**
	 * A dialog with a positive and a negative button, each running its action (either may be null)
	 * after closing. It cannot be dismissed without choosing. Outside an activity the message shows
	 * as a toast and no action runs.
	 */
	public void showConfirmationMessage(final String title, final String message, final String textOnPositiveAction,
			final String textOnNegativeAction, final Runnable actionOnPositiveButton, final Runnable actionOnNegativeButton) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dialog needs an activity's window; with any other context only a toast can
				// show.
				if (!(getContext() instanceof Activity)) {
					Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				}
				builder.setMessage(message);
				// Back and touches outside are ignored, so the dialog closes only through one of
				// the buttons.
				builder.setCancelable(false);
				builder.setPositiveButton(textOnPositiveAction, runOnClick(actionOnPositiveButton));
				builder.setNegativeButton(textOnNegativeAction, runOnClick(actionOnNegativeButton));

				AlertDialog dialog = builder.create();
				dialog.show();
				// The buttons exist only once the dialog is shown, so they are painted after
				// show().
				paintButtons(dialog);
			}
		});
	}

	/**
	 * A dialog with an OK button that runs actionOnOk (may be null) after closing. When cancelable,
	 * back or a touch outside also closes it and runs actionOnCancel (may be null). Outside an
	 * activity the message shows as a toast and actionOnOk runs at once.
	 */
	public void showSimpleMessage(final String title, final String message, final Runnable actionOnOk,
			final boolean cancelable, final Runnable actionOnCancel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!(getContext() instanceof Activity)) {
					Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
					if (actionOnOk != null) {
						actionOnOk.run();
					}
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				if (!TextUtils.isEmpty(title)) {
					builder.setTitle(title);
				}
				builder.setMessage(message);
				builder.setCancelable(cancelable);
				builder.setPositiveButton(LanguageService.getValue(getContext(), "general.ok"), runOnClick(actionOnOk));
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Runs for back or a touch outside; pressing OK dismisses without reaching
						// this listener.
						if (actionOnCancel != null) {
							actionOnCancel.run();
						}
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
				paintButtons(dialog);
			}
		});
	}
}
