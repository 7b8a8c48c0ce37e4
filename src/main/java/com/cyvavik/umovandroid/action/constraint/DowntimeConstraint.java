/*
 * Allows the action when DowntimeService.checkDowntime returns true. Otherwise it fails with the
 * downtime message and redirects to ActionDowntime, which ActionConstraintResult opens once that
 * message is dismissed.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionDowntime;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.DowntimeService;

public class DowntimeConstraint implements ActionConstraint {
    /**
     * The activity given at construction is used for the service and the strings, not the
     * validated action's activity.
     */
    private Activity context;

    public DowntimeConstraint(Activity context) {
        this.context = context;
    }

    @Override
    public ActionConstraintResult validate(LinkedAction action) {
        DowntimeService downtimeService = new DowntimeService(context);
        if (downtimeService.checkDowntime()) {
            return new ActionConstraintResult(true);
        }
        ActionConstraintResult actionResult = new ActionConstraintResult(false, context.getString(R.string.downtimeMessage));
        actionResult.setRedirectionAction(new ActionDowntime(context));

        return actionResult;
    }
}
