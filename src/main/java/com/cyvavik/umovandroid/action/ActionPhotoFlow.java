package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.PhotoTip;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The photos of the activity in execution: while fewer than the minimum were taken the camera
 * opens (with the tip of the next photo, if any); then, below the maximum (0 is no limit), the
 * user is asked whether to take another one; otherwise, or when the user declines, the activity
 * is finalized.
 */
public class ActionPhotoFlow extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	public ActionPhotoFlow(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	private void openCamera(int photoNumber) {
		ActivityTask activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
		String tip = "";
		if (activityTask.hasPhotoTips()) {
			for (PhotoTip photoTip : activityTask.getPhotoTipsByList()) {
				// When several tips share a number, the last one is kept; with none, the tip stays
				// empty.
				if (photoTip.getPhotoNumber() == photoNumber) {
					tip = photoTip.getTip();
				}
			}
		}
		// Set even when empty, so the tip of the previous photo does not stay.
		TaskExecutionManager.getInstance().setCurrentPhotoTip(tip);
		getResult().setNextAction(new ActionOpenCamera(getActivity()));
	}

	@Override
	public void run() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();

		PhotoManager photoManager = PhotoManager.getInstance(getActivity());
		// Counted again on each run, so photos just taken with the camera are included.
		photoManager.updatePhotoCount(taskExecutionManager.getCurrentTask().getId(), activityTask.getId());
		int photosTaken = photoManager.getPhotoCounter();

		if (photosTaken < activityTask.getPhotosMinCount()) {
			// The number of the next photo: with a minimum of 3 and 1 taken, photo 2.
			openCamera(photosTaken + 1);
		} else if (activityTask.getPhotosMaxCount() == 0 || photosTaken < activityTask.getPhotosMaxCount()) {
			showConfirmMessage(LanguageService.getValue(getActivity(), "message.takeAnotherPhoto"));
		} else {
			onConfirmMessageNo();
		}
	}

	@Override
	public void onConfirmMessageYes() {
		PhotoManager photoManager = PhotoManager.getInstance(getActivity());
		// Uses the count from the last update, made in run().
		openCamera(photoManager.getPhotoCounter() + 1);
	}

	@Override
	public void onConfirmMessageNo() {
		// The finisher section led here already: the finalization goes on without it.
		ActionFinalizeActivityTask1PrePhotos finalize = new ActionFinalizeActivityTask1PrePhotos(getActivity(), true);
		finalize.setDontExecuteActivityFinisherSectionOnFinalizeActivityTask(true);
		getResult().setNextAction(finalize);
	}
}
