/*
 * Opens the screen that lists executions not yet sent, or shows a message when there are none. A
 * downtime constraint is attached at construction.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.ActivityCompletedHistoricals;

public class ActionShowCompletedHistoricals extends LinkedAction {

	public ActionShowCompletedHistoricals(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
		
	}
	
	@Override
	public void doAction() {

		// The count is checked first so that an empty store gives the message instead of an empty
		// list. A second service instance then loads all records, which go to the screen as an
		// extra.
		if (new ActivityHistoricalReadyToBeSentService(getActivity()).getRecordsCount() == 0) {
			getResult().setMessage(getActivity().getString(R.string.noExecutionNotSent));
		} else {
			DataResult<ActivityHistorical> result = new ActivityHistoricalReadyToBeSentService(getActivity()).retrieveAll();
			Intent intent = new Intent(getActivity(), ActivityCompletedHistoricals.class);
			intent.putExtra("com.cyvavik.umovandroid.view.ActivityCompletedHistoricals.EXTRA_COMPLETED_HISTORICALS", result);
			getResult().setIntent(intent);
		}
		
	}

	@Override
	public void saveStateForRestore() {
		
	}

	@Override
	public void undoAction() {
		
	}

}
