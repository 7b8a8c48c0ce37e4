package com.cyvavik.umovandroid.action.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base of the actions written as one run() with messages, confirmations and lists around it.
 *
 * Before run() the execution state of TaskExecutionManager (current task, activity, activity type,
 * historical, section and item) is saved; rollbackAction() asks the executer to undo, which puts
 * that state back. A confirmation shown with showConfirmMessage answers through
 * onConfirmMessageYes / onConfirmMessageNo, and a list shown with showListData through
 * onSelectItemAlertList; after either, the result is carried out again.
 */
public abstract class ActionBehavior extends LinkedAction implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the backups, these two flags are serialized with the action.
	 */
	private boolean activityMustBeFinishedAfterAction;
	private boolean gravityDescriptionAsCenterOnListOptions;

	/**
	 * Transient, so after deserialization stateSaved is false and undoAction leaves the manager
	 * untouched rather than setting every value to null.
	 */
	private transient boolean stateSaved;
	private transient Task backupOfCurrentTask;
	private transient ActivityTask backupOfCurrentActivityTask;
	private transient ActivityType backupOfCurrentActivityType;
	private transient ActivityHistorical backupOfCurrentActivityHistorical;
	private transient Section backupOfCurrentSection;
	private transient Item backupOfCurrentItem;

	public ActionBehavior(Activity activity, boolean showProcessingDialog) {
		super(activity, showProcessingDialog);
	}

	/**
	 * The body of the action.
	 */
	public abstract void run();

	public void onConfirmMessageYes() {
	}

	public void onConfirmMessageNo() {
	}

	/**
	 * The entry chosen on a list of showListData: its value (or its identifier, when identifiers
	 * were given) and its position as shown, the blank first row included.
	 */
	protected void onSelectItemAlertList(Object selectedItem, int position) {
	}

	@Override
	public void doAction() {
		run();
		// This only ever sets finishing to true. A run() that finishes the activity itself keeps
		// that choice when the flag is off.
		if (activityMustBeFinishedAfterAction) {
			getResult().setFinishActivity(true);
		}
	}

	@Override
	public void saveStateForRestore() {
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		backupOfCurrentTask = manager.getCurrentTask();
		backupOfCurrentActivityTask = manager.getCurrentActivityTask();
		backupOfCurrentActivityType = manager.getCurrentActivityType();
		backupOfCurrentActivityHistorical = manager.getCurrentActivityHistorical();
		backupOfCurrentSection = manager.getCurrentSection();
		backupOfCurrentItem = manager.getCurrentItem();
		// Set only after all six values are read, so undoAction never restores a partial backup.
		stateSaved = true;
	}

	/**
	 * Puts back the state saved before run(); an action undone before it ran (a constraint
	 * failed) changed nothing, so nothing is put back.
	 */
	@Override
	public void undoAction() {
		if (!stateSaved) {
			return;
		}
		TaskExecutionManager manager = TaskExecutionManager.getInstance();
		// All six values are put back, including ones run() did not change, and a backed-up null
		// is restored as null.
		manager.setCurrentTask(backupOfCurrentTask);
		manager.setCurrentActivityTask(backupOfCurrentActivityTask);
		manager.setCurrentActivityType(backupOfCurrentActivityType);
		manager.setCurrentActivityHistorical(backupOfCurrentActivityHistorical);
		manager.setCurrentSection(backupOfCurrentSection);
		manager.setCurrentItem(backupOfCurrentItem);
	}

	/**
	 * Asks the executer to undo this action once its result is carried out.
	 */
	public void rollbackAction() {
		// This only marks the result. The undo happens when the executer carries the result out.
		getResult().setUndo(true);
	}

	/**
	 * Runs the entry point the screens and components call: the action runs off the UI thread
	 * under the shared lock, so a second tap while an action runs is dropped; nothing runs when the
	 * screen is already closing.
	 */
	public void executeSafety() {
		// The null check must come first, because isFinishing() is called on the same reference.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		execute();
	}

	/**
	 * Runs another action as part of this flow: at once on this thread when called from the
	 * background work of this flow, otherwise (e.g. from a message callback) as a new execution.
	 */
	public void executeProxyAction(LinkedAction action) {
		action.execute();
	}

	public void finishActivity() {
		final Activity activity = getActivity();
		// Actions run off the UI thread, so finish() is posted to it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	public void setActivityMustBeFinishedAfterAction(boolean activityMustBeFinishedAfterAction) {
		this.activityMustBeFinishedAfterAction = activityMustBeFinishedAfterAction;
	}

	public void setGravityDescriptionAsCenterOnListOptions(boolean gravityDescriptionAsCenterOnListOptions) {
		this.gravityDescriptionAsCenterOnListOptions = gravityDescriptionAsCenterOnListOptions;
	}

	public void showMessage(String message) {
		getResult().setMessage(message);
	}

	/**
	 * The next action runs once the message is closed.
	 */
	public void showMessage(String message, final LinkedAction nextAction) {
		getResult().setMessage(message, new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean ok) {
				// The next action is set whichever way the message was closed.
				getResult().setNextAction(nextAction);
			}
		});
	}

	/**
	 * onDismiss runs once the message is closed (at once for a toast).
	 */
	public void showMessage(String message, final Runnable onDismiss, boolean isToast) {
		getResult().setMessage(message, new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean ok) {
				// A null onDismiss is allowed; closing then does nothing more.
				if (onDismiss != null) {
					onDismiss.run();
				}
			}
		}, isToast);
	}

	public void showConfirmMessage(String message) {
		showConfirmMessage(message, null, null);
	}

	/**
	 * Yes and no answer through onConfirmMessageYes / onConfirmMessageNo; null button texts keep
	 * the usual yes and no.
	 */
	public void showConfirmMessage(String message, String yesButton, String noButton) {
		ActionMessage actionMessage = new ActionMessage(null, message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean yes) {
				if (yes) {
					onConfirmMessageYes();
				} else {
					onConfirmMessageNo();
				}
			}
		});
		actionMessage.setCustomYesButton(yesButton);
		actionMessage.setCustomNoButton(noButton);
		getResult().setMessage(actionMessage);
	}

	/**
	 * Shows the values as a list over the screen at once (from any thread). addBlankFirstRow puts
	 * an empty entry at position 0 (chosen as an empty value). The choice goes to
	 * onSelectItemAlertList, with the identifier of the entry instead of its value when identifiers
	 * are given, and then the result is carried out.
	 */
	public void showListData(final String title, final Vector<?> identifiers, final Vector<?> values, final boolean addBlankFirstRow, final boolean cancelable) {
		final Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The posted block may run after the screen closed, and showing a dialog on a
				// closed screen throws.
				if (activity.isFinishing() || activity.isDestroyed()) {
					return;
				}
				// shownIdentifiers and labels are filled in step, so `which` picks the same entry
				// in both.
				final List<Object> shownIdentifiers = new ArrayList<Object>();
				List<String> labels = new ArrayList<String>();
				if (addBlankFirstRow) {
					// The blank row always yields "", even when identifiers are given. Values [A,
					// B] with identifiers [1, 2] give labels ["", A, B] and entries ["", 1, 2], so
					// tapping B calls onSelectItemAlertList(2, 2).
					shownIdentifiers.add("");
					labels.add("");
				}
				for (int i = 0; i < values.size(); i++) {
					labels.add(String.valueOf(values.get(i)));
					// Values past the end of identifiers fall back to themselves. Identifiers [1]
					// with values [A, B] give 1 and B.
					shownIdentifiers.add(identifiers != null && i < identifiers.size() ? identifiers.get(i) : values.get(i));
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				if (title != null) {
					builder.setTitle(title);
				}
				// No cancel listener is set, so a list cancelled with back or an outside tap calls
				// no callback and leaves the result as it is.
				builder.setCancelable(cancelable);
				builder.setAdapter(createListOptionsAdapter(activity, labels), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						// The dialog is dismissed before the choice is handled, so it never stays
						// over a screen the choice opens.
						dialog.dismiss();
						runAndCheckResult(new Runnable() {
							@Override
							public void run() {
								// `which` counts the blank row, so with addBlankFirstRow the first
								// value is at position 1.
								onSelectItemAlertList(shownIdentifiers.get(which), which);
							}
						});
					}
				});
				builder.create().show();
			}
		});
	}

	private ArrayAdapter<String> createListOptionsAdapter(Activity activity, List<String> labels) {
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The root of simple_list_item_1 is a TextView, which makes the cast hold.
				TextView view = (TextView) super.getView(position, convertView, parent);
				// The flag is read on every row drawn. The default is start-aligned and vertically
				// centred.
				view.setGravity(gravityDescriptionAsCenterOnListOptions ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
				return view;
			}
		};
	}
}
