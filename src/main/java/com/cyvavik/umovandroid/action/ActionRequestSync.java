/*
 * Requests a sync in one of two ways, depending on the screen currently in front. On the task
 * lists or the message list, it chains a manual sync action as the result's next action; on any
 * other screen it only sets a pending-sync flag on the application object.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.ActivityListMessages;
import com.cyvavik.umovandroid.view.ActivityTasksNew;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasksMD;

public class ActionRequestSync extends LinkedAction {

    public ActionRequestSync(Activity activity){
        super(activity, true);
    }

    private void sync() {
        if (ViewController.getCurrentActivity() instanceof ActivityTasksNew ||
                ViewController.getCurrentActivity() instanceof ActivityTasksMD ||
                ViewController.getCurrentActivity() instanceof ActivityListMessages) {
            // The manual sync does not run inside this method; it runs afterwards through the
            // result's next-action link.
            getResult().setNextAction(new ActionManualSync(getActivity(), true));
        } else {
            getUMovApplication().setPendingSync(true);
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {
        try {
            sync();
        } catch (Exception e) {

        }
    }

    @Override
    public void undoAction() {

    }
}
