package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint
import com.cyvavik.umovandroid.view.ActivityApplicationStatus

/**
 * Shows the application status screen by putting an intent for ActivityApplicationStatus on the
 * result.
 */
class ActionShowAplicationStatus (activity: Activity) : LinkedAction(activity, false) {

    init {
        // A DowntimeConstraint is attached at construction, so it applies to this action every
        // time it runs.
        addConstraint(DowntimeConstraint(activity))
    }

    override fun doAction() {
        result.intent = Intent(activity, ActivityApplicationStatus::class.java)
    }

    override fun undoAction() {
        //Nothing to do
    }

    override fun saveStateForRestore() {
        //Nothing to do
    }
}
