package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;

/**
 * The sync the user asks for (sync type 2): everything pending is sent, the whole data set of the
 * person comes back, and then the task list shows (from its first screen when asked).
 */
public class ActionManualSync extends ActionSync {

	private static final long serialVersionUID = 1L;

	/**
	 * The sync type handed to ActionSync for a sync the user asks for.
	 */
	private static final int MANUAL_SYNC = 2;

	public ActionManualSync(Activity activity, boolean backToTasksList) {
		super(activity, backToTasksList, MANUAL_SYNC, true);
		addConstraint(new DowntimeConstraint(getActivity()));
	}
}
