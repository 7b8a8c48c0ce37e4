package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.MediaHistoricalService;

/**
 * Deletes, once confirmed, a photo taken for the activity in execution (its record and file), and
 * counts the photos of the activity again; the screen of the photos is left when asked.
 */
public class ActionDeletePhotoHistorical extends ActionBehavior {

	private static final long serialVersionUID = 1L;

	private boolean finishActivity;
	private transient MediaHistorical mediaHistorical;

	public ActionDeletePhotoHistorical(Activity activity, boolean finishActivity, MediaHistorical mediaHistorical) {
		super(activity, true);
		this.finishActivity = finishActivity;
		this.mediaHistorical = mediaHistorical;
	}

	@Override
	public void run() {
		showConfirmMessage(getActivity().getString(R.string.confirmDeleteMedia));
	}

	@Override
	public void onConfirmMessageYes() {
		new MediaHistoricalService(getActivity()).delete(mediaHistorical);

		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// The count needs both ids. With no task or activity in execution it is left as is, while
		// the photo is still deleted.
		if (taskExecutionManager.getCurrentTask() != null && taskExecutionManager.getCurrentActivityTask() != null) {
			PhotoManager.getInstance(getActivity()).updatePhotoCount(taskExecutionManager.getCurrentTask().getId(), taskExecutionManager.getCurrentActivityTask().getId());
		}
		// This runs only after a confirmation, so a refused delete leaves the screen open.
		getResult().setFinishActivity(finishActivity);
	}
}
