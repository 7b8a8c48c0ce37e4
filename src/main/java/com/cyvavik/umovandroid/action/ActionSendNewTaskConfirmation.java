package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.NewTaskConfirmationService;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.List;

/**
 * Sends a new task to the server: the confirmation (place, dates, observation, type and the
 * activities chosen, if any) goes with a sync, which brings the new task back; then the task list
 * shows it. The confirmation is sent once: it is dropped after a sync that succeeded, and kept
 * for the next sync otherwise.
 */
public class ActionSendNewTaskConfirmation extends ActionSync {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to ActionSync as the sync type.
	 */
	private static final int MANUAL_SYNC = 2;

	/**
	 * Transient: these are left out when the action is serialized and hold only for this instance.
	 */
	private transient LocationQueryResult locationQueryResult;
	private transient List<EnabledActivity> selectedActivities;
	private transient TaskType taskType;

	public ActionSendNewTaskConfirmation(Activity activity, LocationQueryResult locationQueryResult, List<EnabledActivity> selectedActivities, TaskType taskType) {
		super(activity, true, MANUAL_SYNC, true);
		this.locationQueryResult = locationQueryResult;
		this.selectedActivities = selectedActivities;
		this.taskType = taskType;
	}

	@Override
	public void run() {
		NewTaskConfirmationService newTaskConfirmationService = new NewTaskConfirmationService(getActivity());
		// A null list means a confirmation for the place alone; an empty list still goes through
		// the activities path.
		if (selectedActivities == null) {
			newTaskConfirmationService.setNewTaskConfirmationForLocation(locationQueryResult, taskType);
		} else {
			newTaskConfirmationService.setNewTaskConfirmationForLocationUsingActivities(locationQueryResult, selectedActivities, taskType);
		}
		// The confirmation is stored before super.run starts the sync, since the sync sends it.
		super.run();
	}

	@Override
	protected SyncListener getSyncListener() {
		// Wraps the listener of ActionSync: only onSyncEnd adds behaviour, and the other calls are
		// passed through.
		final SyncListener syncListener = super.getSyncListener();
		return new SyncListener() {

			@Override
			public void onSyncEnd(boolean success, SyncResult result, boolean syncCanceled) {
				// Dropped only after a sync that succeeded with an ok status; a failure, a null
				// result or a cancel keeps it for the next sync and tells the user.
				if (success && result != null && result.isStatusOk()) {
					new NewTaskConfirmationService(getActivity()).setNewTaskConfirmation(null);
				} else {
					showMessage(LanguageService.getValue(getActivity(), "message.error.newtask.notSent"));
				}
				// The wrapped listener runs in both cases, so the normal end of the sync still
				// happens.
				syncListener.onSyncEnd(success, result, syncCanceled);
			}

			@Override
			public void onSyncBegin() {
				syncListener.onSyncBegin();
			}

			@Override
			public String getDataOnlineQuery() {
				return syncListener.getDataOnlineQuery();
			}

			@Override
			public ActionBehavior getActionBehavior() {
				return syncListener.getActionBehavior();
			}
		};
	}
}
