/*
 * Each test builds actions or behaviors on an ActivityApplicationStatus screen, executes them, and
 * drives both threads with runPending. This is needed because AsyncTask bodies stay queued on a
 * paused executor until run. Steps are recorded in a shared log, and dialogs are found through
 * ShadowAlertDialog and answered by clicking their buttons or items. The cases cover constraints
 * with and without messages, confirmations, list choices and the intents they start, list data
 * identifiers, rollback of the execution state, and finishing the screen.
 */
package com.cyvavik.umovandroid.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cyvavik.umovandroid.action.constraint.ActionConstraintResult;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.view.ActivityApplicationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The executer carrying out what actions ask for, on a screen of the app: the bodies run on the
 * background thread of SafetyAsyncExecution, held until runPending lets them run.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionExecuterTest {

	/**
	 * Steps in the order they happened, as name.do, name.save, name.undo or a test's own markers.
	 */
	private final List<String> log = new ArrayList<String>();
	private PausedExecutorService background;
	private Activity activity;

	@Before
	public void setUp() {
		background = new PausedExecutorService();
		// Routes AsyncTask background work to the paused executor, so it runs only when runAll is
		// called.
		ShadowPausedAsyncTask.overrideExecutor(background);
		activity = Robolectric.buildActivity(ActivityApplicationStatus.class).setup().get();
	}

	@After
	public void tearDown() {
		background.shutdownNow();
		// The execution manager is a shared singleton; clearing it keeps a section set by one test
		// from reaching the next.
		TaskExecutionManager.clearExecution();
	}

	/**
	 * Runs the background bodies and the UI work they post until nothing is left.
	 */
	private void runPending() {
		// Alternates between the main looper and the background queue, since a body can post UI
		// work and a UI step such as a dialog answer can queue another body. The loop stops once
		// runAll finds nothing to run.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A click can start further actions, so pending work is drained before anything is
		// checked.
		runPending();
	}

	/**
	 * An action that writes its steps to the log; body may set its result.
	 */
	private LinkedAction recording(final String name, final Runnable body) {
		// Each recording action logs its save, do and undo, so a test can see which steps the
		// executer called and in what order.
		return new LinkedAction(activity, false) {
			@Override
			public void doAction() {
				log.add(name + ".do");
				if (body != null) {
					body.run();
				}
			}

			@Override
			public void saveStateForRestore() {
				log.add(name + ".save");
			}

			@Override
			public void undoAction() {
				log.add(name + ".undo");
			}
		};
	}

	@Test
	public void failedConstraintSkipsTheBodyUndoesAndRedirects() {
		LinkedAction redirect = recording("redirect", null);
		final ActionConstraintResult failed = new ActionConstraintResult(false, "Blocked");
		failed.setRedirectionAction(redirect);
		LinkedAction action = recording("action", null);
		action.addConstraint(a -> new ActionConstraintResult(true));
		// The first constraint passes and the second fails, so the failing one decides: the body
		// is skipped and undo runs instead.
		action.addConstraint(a -> failed);

		action.execute();
		runPending();
		// Before the dialog is answered only the undo has happened; the redirection waits for the
		// button.
		assertEquals(Arrays.asList("action.undo"), log);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Blocked", shadowOf(dialog).getMessage().toString());

		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Pressing the positive button runs the redirection action, which saves its state before
		// running its body.
		assertEquals(Arrays.asList("action.undo", "redirect.save", "redirect.do"), log);

		// Without a message the redirection runs at once; passing constraints let the body run.
		log.clear();
		ActionConstraintResult noMessage = new ActionConstraintResult(false);
		noMessage.setRedirectionAction(recording("next", null));
		LinkedAction silent = recording("silent", null);
		silent.addConstraint(a -> noMessage);
		silent.execute();
		runPending();
		LinkedAction passing = recording("passing", null);
		passing.addConstraint(a -> new ActionConstraintResult(true));
		passing.execute();
		runPending();
		// The passing action runs save then do, and never undo.
		assertEquals(Arrays.asList("silent.undo", "next.save", "next.do", "passing.save", "passing.do"), log);
	}

	@Test
	public void confirmationYesRunsTheNextActionItSetsWithoutShowingTheMessageAgain() {
		final LinkedAction next = recording("next", null);
		ActionBehavior behavior = new ActionBehavior(activity, false) {
			private ActionMessage asked;

			@Override
			public void run() {
				log.add("run");
				showConfirmMessage("Go on?");
				// Keeps the message that showConfirmMessage put on the result, so the yes handler
				// can hand the same object on.
				asked = getResult().getMessage();
			}

			@Override
			public void onConfirmMessageYes() {
				// A whole new result that still holds the answered message, as ActionFinalizeSection sets.
				log.add("yes");
				ActionResult whole = new ActionResult();
				whole.setMessage(asked);
				whole.setNextAction(next);
				setResult(whole);
			}
		};

		behavior.executeSafety();
		runPending();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Go on?", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("run", "yes", "next.save", "next.do"), log);
		// Only the one confirmation dialog was shown, so the next action ran without the message
		// being shown a second time.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void confirmationNoAnswersThroughOnConfirmMessageNo() {
		ActionBehavior behavior = new ActionBehavior(activity, false) {
			@Override
			public void run() {
				// This form also names the two buttons, so the negative one reads "Keep".
				showConfirmMessage("Delete?", "Delete", "Keep");
			}

			@Override
			public void onConfirmMessageYes() {
				log.add("yes");
			}

			@Override
			public void onConfirmMessageNo() {
				log.add("no");
			}
		};

		behavior.executeSafety();
		runPending();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Keep", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Only the no handler runs; yes is never called.
		assertEquals(Arrays.asList("no"), log);
	}

	@Test
	public void listChoiceGoesToItsCallbackAndIntentsAreStarted() {
		final Intent chosenIntent = new Intent(activity, ActivityApplicationStatus.class);
		// The one-slot array lets the body lambda reach the action it belongs to, which is still
		// being built.
		final LinkedAction[] holder = new LinkedAction[1];
		holder[0] = recording("list", () -> holder[0].getResult().setList(Arrays.asList("A", "B"), "Pick", true, selected -> {
			// After item 1 is clicked, the selection is logged as "[B]".
			log.add("picked " + selected);
			holder[0].getResult().setIntent(chosenIntent);
			holder[0].getResult().setStartActivityForResult(true);
			// Asking for a result with request code 7 makes the executer start the chosen intent
			// for result, as checked below.
			holder[0].getResult().setRequestCode(7);
		}, false, true));

		holder[0].execute();
		runPending();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pick", shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(1);
		runPending();
		assertEquals(Arrays.asList("list.save", "list.do", "picked [B]"), log);
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		assertSame(chosenIntent, forResult.intent);
		assertEquals(7, forResult.requestCode);

		// A plain intent is started without asking for a result (Robolectric records it with -1).
		final Intent plainIntent = new Intent(activity, ActivityApplicationStatus.class);
		final LinkedAction[] starter = new LinkedAction[1];
		starter[0] = recording("start", () -> starter[0].getResult().setIntent(plainIntent));
		starter[0].execute();
		runPending();
		ShadowActivity.IntentForResult plain = shadowOf(activity).getNextStartedActivityForResult();
		assertSame(plainIntent, plain.intent);
		assertEquals(-1, plain.requestCode);
	}

	@Test
	public void listDataHandsTheIdentifierOfTheChosenEntry() {
		ActionBehavior behavior = new ActionBehavior(activity, false) {
			@Override
			public void run() {
				// "Ten" and "Twenty" are the labels shown, and 10 and 20 are the identifiers
				// handed back.
				showListData("Choose", new Vector<Object>(Arrays.asList(10, 20)), new Vector<Object>(Arrays.asList("Ten", "Twenty")), true, true);
			}

			@Override
			protected void onSelectItemAlertList(Object selectedItem, int position) {
				log.add(selectedItem + "@" + position);
			}
		};

		behavior.executeSafety();
		runPending();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		runPending();
		// Clicking position 2 hands over the second identifier, 20, along with position 2.
		assertEquals(Arrays.asList("20@2"), log);
	}

	@Test
	public void rollbackPutsTheExecutionStateBackAndFinishEndsTheScreen() {
		Section before = new Section();
		TaskExecutionManager.getInstance().setCurrentSection(before);
		ActionBehavior rollingBack = new ActionBehavior(activity, false) {
			@Override
			public void run() {
				TaskExecutionManager.getInstance().setCurrentSection(new Section());
				// rollbackAction undoes the section change made just above, putting back the
				// section that was set before execution.
				rollbackAction();
			}
		};
		rollingBack.executeSafety();
		runPending();
		assertSame(before, TaskExecutionManager.getInstance().getCurrentSection());

		ActionBehavior finishing = new ActionBehavior(activity, false) {
			@Override
			public void run() {
				log.add("run");
			}
		};
		finishing.setActivityMustBeFinishedAfterAction(true);
		finishing.executeSafety();
		runPending();
		// With the finish flag set, the executer finishes the screen after the action.
		assertTrue(activity.isFinishing());

		// A closing screen runs no more actions.
		finishing.executeSafety();
		runPending();
		assertEquals(Arrays.asList("run"), log);
	}
}
