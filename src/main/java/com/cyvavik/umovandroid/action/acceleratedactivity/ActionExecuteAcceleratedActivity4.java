package com.cyvavik.umovandroid.action.acceleratedactivity;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionExecuteActivityTask;

/**
 * Fourth step of the accelerated activity flow: executes the activity like any other, then goes
 * on to its sections through the fifth step, which opens the first section at once unless an
 * execution is being resumed.
 */
public class ActionExecuteAcceleratedActivity4 extends ActionExecuteActivityTask {

    private static final long serialVersionUID = 1L;

    public ActionExecuteAcceleratedActivity4(Activity callerActivity) {
        super(callerActivity);
    }

    @Override
    protected void goToSections(boolean hasIncompletedHistorical) {
        getResult().setNextAction(new ActionExecuteAcceleratedActivity5(getActivity(), hasIncompletedHistorical));
    }
}
