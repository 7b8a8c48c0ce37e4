package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.ActionConstraint;
import com.cyvavik.umovandroid.action.constraint.ActionConstraintResult;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.service.DowntimeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.SyncController;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Runs linked actions and carries out what they ask for.
 *
 * An action runs in three steps: its constraints are validated (the first failure replaces the
 * result with its own and the body is skipped), its state is saved for a later undo and its body
 * (doAction) runs; then its result is carried out, in this order: undo, message, list, intent,
 * next action, clearing of the action stack, finishing of the screen, sync.
 *
 * The body runs off the UI thread through SafetyAsyncExecution, under its shared lock, or on the
 * calling thread for executeOnCurrentThread. An action started while the body of another one runs
 * on a background thread (a next action, a proxy action, or any execute call made there) is part
 * of that flow: it runs at once on the same thread and shares its processing dialog, and a screen
 * it asks to finish is finished when that flow ends.
 *
 * A message holds the rest of the result until it is answered; its callback then runs on the UI
 * thread and the action's result is read again, so what the callback set (a next action, another
 * message, an intent, a finish, or a whole new result) is carried out. Each part of a result is
 * carried out once: it is taken off the result when done, and no message is shown twice.
 */
public class ActionExecuter {

	/**
	 * The executer whose background work runs on the current thread, if any.
	 */
	private static final ThreadLocal<ActionExecuter> RUNNING = new ThreadLocal<ActionExecuter>();

	private final Activity activity;
	private SafetyAsyncExecution safetyAsyncExecution;
	private ProcessingDialog processingDialog;
	/**
	 * Messages are compared by identity: two messages with the same text still both show, and only
	 * the very same object put back on a result is skipped.
	 */
	private final Set<ActionMessage> shownMessages = Collections.newSetFromMap(new IdentityHashMap<ActionMessage, Boolean>());

	public ActionExecuter(Activity activity) {
		this.activity = activity;
	}

	private static boolean isOnUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Inside the background work of another flow, this executer uses that flow's execution.
	 */
	private void adoptRunningExecution() {
		ActionExecuter running = RUNNING.get();
		// An executer that already has its own execution keeps it; only one without any joins the
		// running flow.
		if (running != null && running != this && safetyAsyncExecution == null) {
			safetyAsyncExecution = running.safetyAsyncExecution;
		}
	}

	/**
	 * Runs the action off the UI thread. runSeparatedThread true runs it even while another action
	 * holds the lock of SafetyAsyncExecution; false drops it in that case.
	 */
	public void execute(final LinkedAction action, boolean runSeparatedThread) {
		runAndCheckResultSafety(new Runnable() {
			@Override
			public void run() {
				runAction(action);
			}
		}, action, runSeparatedThread);
	}

	public void executeOnCurrentThread(final LinkedAction action) {
		action.setActionExecuter(this);
		adoptRunningExecution();
		runAndCheckResult(new Runnable() {
			@Override
			public void run() {
				runAction(action);
			}
		}, action);
	}

	/**
	 * Runs the runnable on the calling thread, then carries out the action's result.
	 */
	public void runAndCheckResult(Runnable runnable, LinkedAction action) {
		runnable.run();
		checkResult(action);
	}

	/**
	 * Runs the runnable and carries out the action's result off the UI thread, under the lock of
	 * SafetyAsyncExecution unless ignoreLock. Called from a thread that already runs the background
	 * work of a flow, it runs at once as part of it; from any other background thread, it is
	 * started from the UI thread.
	 */
	public void runAndCheckResultSafety(final Runnable runnable, final LinkedAction action, final boolean ignoreLock) {
		// The flow's own thread is checked first. It is not the UI thread, so otherwise it would
		// start a separate execution, which is dropped while the flow holds the lock unless
		// ignoreLock.
		if (RUNNING.get() != null) {
			adoptRunningExecution();
			runAndCheckResult(runnable, action);
		} else if (!isOnUiThread()) {
			// A SafetyAsyncExecution is only ever started from the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					startSafetyExecution(runnable, action, ignoreLock);
				}
			});
		} else {
			startSafetyExecution(runnable, action, ignoreLock);
		}
	}

	private void startSafetyExecution(final Runnable runnable, final LinkedAction action, boolean ignoreLock) {
		// Each start replaces the execution kept here, and the dialog lookup and the finishing of
		// the screen read that last one.
		safetyAsyncExecution = new SafetyAsyncExecution();
		safetyAsyncExecution.executeSafetyAndAsync(new Runnable() {
			@Override
			public void run() {
				// The previous value is restored rather than removed, so a nested execution on
				// this thread gives the outer flow back its own.
				ActionExecuter previous = RUNNING.get();
				RUNNING.set(ActionExecuter.this);
				try {
					runAndCheckResult(runnable, action);
				} finally {
					RUNNING.set(previous);
				}
			}
		}, activity, action, ignoreLock);
	}

	/**
	 * An action past its downtime constraint is the person acting: the idle time of the downtime
	 * starts again.
	 */
	private void runAction(LinkedAction action) {
		boolean userAction = false;
		// Constraints are checked in list order. The click time is kept only when every constraint
		// passed and one of them was a downtime constraint.
		for (ActionConstraint constraint : action.getConstraints()) {
			ActionConstraintResult constraintResult = constraint.validate(action);
			// A null constraint result counts as passed.
			if (constraintResult != null && !constraintResult.isValidated()) {
				action.setResult(constraintResult.convertToActionResult(action));
				return;
			}
			userAction |= constraint instanceof DowntimeConstraint;
		}
		if (userAction) {
			new DowntimeService(activity).setLastUserClickDateAndTime();
		}
		// State is saved only once every constraint has passed, so undoAction has to cope with
		// nothing saved.
		action.saveStateForRestore();
		action.doAction();
	}

	private void checkResult(LinkedAction action) {
		ActionResult result = action.getResult();
		// A null result means there is nothing to carry out.
		if (result == null) {
			return;
		}

		if (result.mustUndo()) {
			// The flag is cleared before the undo, so re-reading the result after a message does
			// not undo twice.
			result.setUndo(false);
			action.undoAction();
		}

		ActionMessage message = result.getMessage();
		if (message != null) {
			result.setMessage((ActionMessage) null);
			// A message already shown is dropped and the rest of the result goes on.
			if (shownMessages.add(message)) {
				// The rest of the result waits for the answer.
				showMessage(message, action);
				return;
			}
		}

		ActionList list = result.getList();
		if (list != null && hasSource(list)) {
			// A list without a source stands for "already shown".
			result.setBaseAdapter(null, null, false);
			showList(list, action);
		}

		Intent intent = result.getIntent();
		if (intent != null) {
			result.setIntent(null);
			startIntent(action.getActivity(), intent, result.isStartActivityForResult(), result.getRequestCode());
			// The flag is reset so that a later intent on the same result is not started for a
			// result by mistake.
			result.setStartActivityForResult(false);
		}

		LinkedAction nextAction = result.getNextAction();
		if (nextAction != null) {
			// The next action is taken off before it runs, because it may run at once on this
			// thread and the result may be read again meanwhile.
			result.setNextAction(null);
			nextAction.execute();
		}

		if (result.mustClearActionStack()) {
			// The screen the action ran on is left, so going back from the next screen does not
			// return through it.
			result.setClearActionStack(false);
			finishActivity(action.getActivity());
		}

		if (result.mustFinishActivity()) {
			result.setFinishActivity(false);
			finishActivity(action.getActivity());
		}

		final SyncController sync = result.getSync();
		if (sync != null) {
			result.setSync(null);
			// On the UI thread the sync gets its own thread. On a background thread it runs
			// inline, and the flow waits for it.
			if (isOnUiThread()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						sync.sync();
					}
				}).start();
			} else {
				sync.sync();
			}
		}
	}

	private void startIntent(final Activity target, final Intent intent, final boolean forResult, final int requestCode) {
		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (forResult) {
					target.startActivityForResult(intent, requestCode);
				} else {
					target.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Inside a flow running on the background for the same screen, the screen is finished when the
	 * flow ends (after its last intent started); otherwise at once.
	 */
	private void finishActivity(final Activity target) {
		ActionExecuter running = RUNNING.get();
		// Only a screen of the running flow waits for the flow's end; any other screen finishes at
		// once.
		if (running != null && running.safetyAsyncExecution != null && running.activity == target) {
			running.safetyAsyncExecution.setMustFinishActivity(true);
		} else {
			target.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					target.finish();
				}
			});
		}
	}

	public ProcessingDialog getProcessingDialog() {
		// The lookup order is this execution's dialog, then the running flow's dialog, then one
		// built here; the last is null off the UI thread when none was built yet.
		if (safetyAsyncExecution != null && safetyAsyncExecution.getProcessingDialog() != null) {
			return safetyAsyncExecution.getProcessingDialog();
		}
		ActionExecuter running = RUNNING.get();
		if (running != null && running != this) {
			return running.getProcessingDialog();
		}
		// A dialog can only be built on the UI thread.
		if (processingDialog == null && isOnUiThread()) {
			processingDialog = new ProcessingDialog(activity);
		}
		return processingDialog;
	}

	public SafetyAsyncExecution getSafetyAsyncExecution() {
		adoptRunningExecution();
		return safetyAsyncExecution;
	}

	private Activity getTargetActivity(LinkedAction action) {
		// When the action or its screen is null, the executer's own screen is used.
		return (action != null && action.getActivity() != null) ? action.getActivity() : activity;
	}

	/**
	 * A screen that is closing cannot hold a dialog: the text is then shown as a toast and the
	 * message counts as answered with OK.
	 */
	private boolean cannotShowDialog(final ActionMessage message, final LinkedAction action) {
		Activity target = getTargetActivity(action);
		if (target.isFinishing() || target.isDestroyed()) {
			// The application context is used because the screen is closing.
			Toast.makeText(target.getApplicationContext(), message.getText(), Toast.LENGTH_LONG).show();
			onMessageAnswered(message, action, true);
			return true;
		}
		return false;
	}

	/**
	 * Shows the message by its type; action may be null, and then only the callback runs on the
	 * answer.
	 */
	public void showMessage(final ActionMessage message, final LinkedAction action) {
		final Activity target = getTargetActivity(action);

		// A toast needs no answer: the callback and the rest of the result run right away, on the
		// calling thread.
		if (message.getMessageType() == ActionMessageType.TOAST) {
			target.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(target, message.getText(), Toast.LENGTH_LONG).show();
				}
			});
			onMessageAnswered(message, action, true);
			return;
		}

		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is checked on the UI thread, just before the dialog is built.
				if (cannotShowDialog(message, action)) {
					return;
				}
				if (message.isShowBlueGreenModeDialog()) {
					showBlueGreenModeMessage(message, action);
				} else if (message.getMessageType() == ActionMessageType.CONFIRMATION) {
					showConfirmationMessage(message, action);
				} else {
					showSimpleMessage(message, action);
				}
			}
		});
	}

	/**
	 * Runs on the UI thread: the callback, then the action's result again.
	 */
	private void onMessageAnswered(final ActionMessage message, final LinkedAction action, final boolean answer) {
		final ActionMessage.ActionMessageCallback callback = message.getCallback();
		Runnable answerRunnable = new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onMessageDismissed(answer);
				}
			}
		};
		// Without an action there is no result to read again.
		if (action == null) {
			answerRunnable.run();
		} else {
			runAndCheckResult(answerRunnable, action);
		}
	}

	private AlertDialog.Builder createMessageBuilder(ActionMessage message, LinkedAction action) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getTargetActivity(action));
		if (!TextUtils.isEmpty(message.getTitle())) {
			builder.setTitle(message.getTitle());
		}
		builder.setMessage(message.getText());
		builder.setCancelable(message.isCancelable());
		return builder;
	}

	private void show(AlertDialog.Builder builder, ActionMessage message) {
		AlertDialog dialog = builder.create();
		dialog.show();
		// The message view is looked up after show, once the dialog's views exist.
		if (message.getMessageTextViewClickListener() != null) {
			TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
			if (messageView != null) {
				messageView.setOnClickListener(message.getMessageTextViewClickListener());
			}
		}
	}

	/**
	 * A dialog with OK (answer true); when cancelable, back or a touch outside answers false.
	 */
	protected void showSimpleMessage(final ActionMessage message, final LinkedAction action) {
		AlertDialog.Builder builder = createMessageBuilder(message, action);
		builder.setPositiveButton(LanguageService.getValue(getTargetActivity(action), "general.ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onMessageAnswered(message, action, true);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onMessageAnswered(message, action, false);
			}
		});
		show(builder, message);
	}

	/**
	 * A dialog with yes (answer true) and no (answer false), with the message's own button texts
	 * when it has them; cancelling answers no.
	 */
	private void showConfirmationMessage(final ActionMessage message, final LinkedAction action) {
		Activity target = getTargetActivity(action);
		String yes = TextUtils.isEmpty(message.getCustomYesButton()) ? LanguageService.getValue(target, "general.yes") : message.getCustomYesButton();
		String no = TextUtils.isEmpty(message.getCustomNoButton()) ? LanguageService.getValue(target, "general.no") : message.getCustomNoButton();

		AlertDialog.Builder builder = createMessageBuilder(message, action);
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onMessageAnswered(message, action, true);
			}
		});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onMessageAnswered(message, action, false);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onMessageAnswered(message, action, false);
			}
		});
		show(builder, message);
	}

	/**
	 * The password of the blue-green mode, set as blueGreenModePassword in the build's
	 * settings.properties; empty when not set, and then no password is accepted.
	 */
	private static String getBlueGreenModePassword() {
		Properties properties = new Properties();
		try {
			InputStream input = ActionExecuter.class.getResourceAsStream("/settings.properties");
			if (input != null) {
				try {
					properties.load(input);
				} finally {
					input.close();
				}
			}
		} catch (Exception e) {
			// A missing or unreadable file leaves the password empty.
			e.printStackTrace();
		}
		return properties.getProperty("blueGreenModePassword", "").trim();
	}

	/**
	 * Asks for the password of the blue-green mode: the callback runs (answer true) only when the
	 * password typed is the right one; a wrong one is told with a toast and changes nothing.
	 */
	private void showBlueGreenModeMessage(final ActionMessage message, final LinkedAction action) {
		final Activity target = getTargetActivity(action);
		final EditText passwordInput = new EditText(target);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		AlertDialog.Builder builder = createMessageBuilder(message, action);
		builder.setView(passwordInput);
		builder.setPositiveButton(LanguageService.getValue(target, "general.ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = getBlueGreenModePassword();
				// An empty password never matches, so without the setting the mode cannot be
				// entered.
				if (!password.isEmpty() && password.equals(passwordInput.getText().toString())) {
					onMessageAnswered(message, action, true);
				} else {
					// The button closes the dialog either way. With a wrong password neither the
					// callback nor the rest of the result runs.
					Toast.makeText(target, target.getString(R.string.blueGreenModeWrongPassword), Toast.LENGTH_LONG).show();
				}
			}
		});
		// Cancel has no listener and there is no cancel listener: the callback and the rest of the
		// result do not run.
		builder.setNegativeButton(LanguageService.getValue(target, "general.cancel"), null);
		show(builder, message);
	}

	private boolean hasSource(ActionList list) {
		// A list with any one of these three sources can be shown.
		return list.getBaseAdapter() != null || list.getSimpleOptionAdapter() != null || list.getValues() != null;
	}

	private void showList(final ActionList list, final LinkedAction action) {
		final Activity target = getTargetActivity(action);
		target.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On a closing screen the list is dropped and its callback never runs.
				if (target.isFinishing() || target.isDestroyed()) {
					return;
				}
				// The option adapter comes first, then the base adapter, then the values.
				if (list.getSimpleOptionAdapter() != null) {
					showSimpleOptionList(target, list);
				} else if (list.getBaseAdapter() != null) {
					showAdapterList(target, list);
				} else {
					showValuesList(target, list, action);
				}
			}
		});
	}

	private AlertDialog.Builder createListBuilder(Activity target, ActionList list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(target);
		if (!TextUtils.isEmpty(list.getTitle())) {
			builder.setTitle(list.getTitle());
		}
		builder.setCancelable(list.isCancelable());
		return builder;
	}

	/**
	 * Each option runs its own action and closes the dialog.
	 */
	private void showSimpleOptionList(Activity target, ActionList list) {
		RecyclerView recyclerView = new RecyclerView(target);
		recyclerView.setLayoutManager(new LinearLayoutManager(target));
		recyclerView.setAdapter(list.getSimpleOptionAdapter());

		AlertDialog dialog = createListBuilder(target, list).setView(recyclerView).create();
		// The adapter gets the dialog so that an option can close it.
		list.getSimpleOptionAdapter().setDialog(dialog);
		dialog.show();
	}

	/**
	 * The rows run their own actions; an adapter that also listens for row clicks is told of them.
	 */
	private void showAdapterList(Activity target, final ActionList list) {
		ListView listView = new ListView(target);
		listView.setAdapter(list.getBaseAdapter());

		final AlertDialog dialog = createListBuilder(target, list).setView(listView).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (list.getBaseAdapter() instanceof AdapterView.OnItemClickListener) {
					((AdapterView.OnItemClickListener) list.getBaseAdapter()).onItemClick(parent, view, position, id);
				}
				// The dialog stays open unless the list asks to close it on selection.
				if (list.mustCloseScreenOnItemListSelection()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Values are shown by their text. A single choice is handed over as soon as it is made; a
	 * multiple choice when OK is pressed; none when the list is cancelled.
	 */
	private void showValuesList(Activity target, final ActionList list, final LinkedAction action) {
		final List<?> values = list.getValues();
		String[] labels = new String[values.size()];
		for (int i = 0; i < labels.length; i++) {
			// String.valueOf shows a null value as "null".
			labels[i] = String.valueOf(values.get(i));
		}

		AlertDialog.Builder builder = createListBuilder(target, list);
		if (list.isMultipleSelection()) {
			// Nothing starts checked, and the array keeps the choices until OK is pressed.
			final boolean[] checked = new boolean[labels.length];
			builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			});
			builder.setPositiveButton(LanguageService.getValue(target, "general.ok"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<Object> selectedItems = new ArrayList<Object>();
					for (int i = 0; i < checked.length; i++) {
						if (checked[i]) {
							selectedItems.add(values.get(i));
						}
					}
					onListAnswered(list, action, selectedItems);
				}
			});
		} else {
			builder.setItems(labels, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					List<Object> selectedItems = new ArrayList<Object>();
					selectedItems.add(values.get(which));
					if (list.mustCloseScreenOnItemListSelection()) {
						dialog.dismiss();
					}
					onListAnswered(list, action, selectedItems);
				}
			});
		}
		// A list cancelled (back, a touch outside) answers with nothing chosen.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onListAnswered(list, action, new ArrayList<Object>());
			}
		});
		builder.create().show();
	}

	private void onListAnswered(final ActionList list, LinkedAction action, final List<Object> selectedItems) {
		Runnable answerRunnable = new Runnable() {
			@Override
			public void run() {
				if (list.getCallback() != null) {
					list.getCallback().onItemsSelected(selectedItems);
				}
			}
		};
		if (action == null) {
			answerRunnable.run();
		} else {
			// The result is read again after the callback, as it is for a message.
			runAndCheckResult(answerRunnable, action);
		}
	}
}
