package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEventAfterFinalizeTask;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.UMovTroublesOnExecutionLogService;
import com.cyvavik.umovandroid.service.eca.EcaService;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs the connectors of a platform event for the activity in execution: the actions that the
 * sync configured for the event and the activity (PLATFORMEVENT, ACTION, CONNECTOR) run in their
 * order through ActionManagerImpl, and EcaProcessResultManager takes their results and goes on
 * with the flow of the action that raised the event. Without actions the flow goes on at once.
 * <p>
 * Runs on the caller's thread, which is the thread of the action: a local connector waits there
 * for the other app.
 */
public class EcaManager {

	private Activity activity;

	public EcaManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The activity must be a TTActivityBase, or the cast throws. Without a current activity task
	 * no actions are looked up, and the flow goes on as if none were configured.
	 */
	public void run(EcaPlatformEvent event, Activity activity) {
		TTActivityBase activityBase = (TTActivityBase) activity;
		EcaProcessResultManager ecaProcessResultManager = new EcaProcessResultManager();
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		EcaService ecaService = new EcaService(activity);

		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		List<ActionImpl> actions = activityTask == null ? new ArrayList<ActionImpl>()
				: ecaService.retrievePlatformEventActions(event.getId(), activityTask.getId());
		if (actions.isEmpty()) {
			ecaProcessResultManager.goAheadWithoutExecuteEvent(event, activityBase);
			return;
		}

		// The backup is taken only once there are actions to run, so an event without connectors
		// never touches the action's state.
		EcaFlowBehavior ecaFlowBehavior = event.getEcaFlowBehavior();
		if (ecaFlowBehavior != null) {
			ecaFlowBehavior.doBackupOfPreviousState();
		}

		Hashtable<Action, Result> results;
		try {
			InputContext inputContext = ecaService.createInputContext(taskExecutionManager);
			// The input context carries the event id, so the connectors know which event called
			// them.
			inputContext.getEvent().setId((long) event.getId());
			// The connectors run here, on this thread, in the list's order; the copy only widens
			// the element type for the library.
			results = new ActionManagerImpl(inputContext, new ArrayList<Action>(actions), activity).execute();
		} catch (Exception e) {
			// No rollback for this event: the backup taken above is left unused and the flow goes
			// on.
			if (event.getId() == EcaPlatformEventAfterFinalizeTask.ID) {
				// The event after finalize must not block: the flow goes on without it.
				new UMovTroublesOnExecutionLogService(activity).saveExceptionOnLogFile(e,
						"Erro ao executar os conectores do evento " + event.getId());
				ecaProcessResultManager.goAheadWithoutExecuteEvent(event, activityBase);
				return;
			}
			// The connectors could not run: what the action changed is undone and its flow stops.
			if (ecaFlowBehavior != null) {
				ecaFlowBehavior.doRollback();
			}
			new UMovTroublesOnExecutionLogService(activity).saveExceptionOnLogFile(e,
					"Erro ao executar os conectores do evento " + event.getId());
			// The exception's message is shown as it is and may be null.
			MaterialDesignShowMessageService.getInstance(activity).showSimpleMessage("", e.getMessage(), null, false, null);
			return;
		}

		// The copy above holds the same references, so the results are keyed by the very objects
		// in actions.
		ecaProcessResultManager.processResult(actions, toActionImplResults(results), event, activityBase);
	}

	/**
	 * The library keys the results by its Action; every action given to it is an ActionImpl.
	 */
	@SuppressWarnings("unchecked")
	private Hashtable<ActionImpl, Result> toActionImplResults(Hashtable<Action, Result> results) {
		// The cast goes through a wildcard so the compiler allows it; a key that is not an
		// ActionImpl would fail only when read as one.
		return (Hashtable<ActionImpl, Result>) (Hashtable<?, ?>) results;
	}
}
