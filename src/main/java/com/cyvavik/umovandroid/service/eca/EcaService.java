package com.cyvavik.umovandroid.service.eca;

import android.content.Context;

import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.context.input.Event;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;

import com.cyvavik.umovandroid.eca.business.RemoteConnectorsActionManagerImpl;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.ConnectorImpl;
import com.cyvavik.umovandroid.model.eca.binder.ActivityHistoryItemBinder;
import com.cyvavik.umovandroid.model.eca.binder.AgentBinder;
import com.cyvavik.umovandroid.model.eca.binder.LocationBinder;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs connectors for the app: builds the input context from the execution in course and calls a
 * connector outside the caller's thread.
 */
public class EcaService extends Service {

	public EcaService(Context context) {
		super(context);
	}

	/**
	 * The actions of a platform event, in execution order, each with its connector.
	 * 
	 * @param eventType the event (EcaPlatformEvent.getId())
	 * @param objectId the object the event is configured for (the activity in execution)
	 */
	public List<ActionImpl> retrievePlatformEventActions(int eventType, long objectId) {
		List<ActionImpl> actions = new ArrayList<ActionImpl>();
		DataResult<ConnectorImpl> connectors = new ConnectorService(getContext()).retrieveByPlatformEvent(eventType, objectId);
		// A failed query or an event with no connectors gives an empty list.
		if (connectors.isOkAndNotEmpty()) {
			for (ConnectorImpl connector : connectors.getQueryResult()) {
				ActionImpl action = new ActionImpl();
				action.setConnectorId(connector.getId());
				action.setConnector(connector);
				actions.add(action);
			}
		}
		return actions;
	}

	/**
	 * The context a connector receives: the event (workspace, date and time), the agent, the
	 * current task's location and the answers saved for the activity in execution; a part that
	 * the execution does not have is left out.
	 */
	public InputContext createInputContext(TaskExecutionManager taskExecutionManager) {
		InputContext inputContext = new InputContext();

		Event event = new Event();
		// This is the moment the context is built, not the moment the event fired.
		event.setDateTime(new Date());
		inputContext.setEvent(event);

		Agent agent = taskExecutionManager.getCurrentAgent();
		if (agent != null) {
			// The workspace is taken as the second element of the login and workspace pair.
			event.setWorkspace(agent.getLoginAndWorkspace()[1]);
			inputContext.setAgent(new AgentBinder().createBinder(agent));
		}

		Task task = taskExecutionManager.getCurrentTask();
		// The location is left out when there is no task or the task has no location.
		if (task != null && task.getLocation() != null) {
			inputContext.setServiceLocal(LocationBinder.createBinder(task.getLocation()));
		}

		ActivityHistorical activityHistorical = taskExecutionManager.getCurrentActivityHistorical();
		if (activityHistorical != null) {
			DataResult<FieldHistorical> answers = new FieldHistoricalService(getContext()).retrieveByActivityHistorical(activityHistorical.getId());
			if (answers.isOkAndNotEmpty()) {
				for (FieldHistorical answer : answers.getQueryResult()) {
					inputContext.addActivityHistoryItem(ActivityHistoryItemBinder.createBinder(getContext(), answer));
				}
			}
		}
		return inputContext;
	}

	/**
	 * Calls a remote connector (type '1', the only type a formula may call) in a thread of its own
	 * and waits for its answer, so that the call never runs on the main thread.
	 * 
	 * @return the connector's result; an error result (the connector's default return error) when
	 *         the call gave none
	 */
	public Result callAsynchronousConnector(ConnectorImpl connector, TaskExecutionManager taskExecutionManager) {
		final ActionImpl action = new ActionImpl();
		action.setConnectorId(connector.getId());
		action.setConnector(connector);
		List<Action> actions = new ArrayList<Action>();
		actions.add(action);

		final RemoteConnectorsActionManagerImpl actionManager = new RemoteConnectorsActionManagerImpl(
				createInputContext(taskExecutionManager), actions, getContext(), "");
		// The one-element arrays let the Runnable hand back its outcome; join() makes its writes
		// visible to this thread afterwards.
		final Result[] result = new Result[1];
		final Exception[] failure = new Exception[1];

		Thread call = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The result is looked up by this very action; null when the manager gave none
					// for it.
					result[0] = actionManager.execute().get(action);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "connector-" + connector.getId());
		call.start();
		try {
			// The caller still blocks until the connector returns, with no time limit here.
			call.join();
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller, and the call is treated as having
			// given no result.
			Thread.currentThread().interrupt();
			failure[0] = e;
		}

		if (result[0] == null) {
			// The error message comes from the exception when there was one, otherwise from the
			// connector's call error message.
			result[0] = new Result(connector.getDefaultReturnError());
			result[0].setExceptionMessage(failure[0] == null ? connector.getCallErrorMessage() : failure[0].getMessage());
		}
		return result[0];
	}
}
