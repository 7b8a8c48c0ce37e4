/*
 * Fails the action with the localized task-blocked message when the activity historical marks
 * execution edits as blocked. A null historical, or one that is not blocked, passes with a default
 * result.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.ActivityHistorical;

public class ActivityTaskBlockedConstraint implements ActionConstraint {
    private ActivityHistorical activityHistorical;

    public ActivityTaskBlockedConstraint(ActivityHistorical activityHistorical) {
        this.activityHistorical = activityHistorical;
    }

    private ActionConstraintResult buildActionConstraintResult(LinkedAction action) {
        if (activityHistorical != null) {
            if (activityHistorical.isBlockActivityTaskExecutionEdit())
                return new ActionConstraintResult(false, action.getActivity().getResources().getString(R.string.messageActivityTaskBlocked));
        }
        return new ActionConstraintResult();
    }

    @Override
    public ActionConstraintResult validate(LinkedAction action) {
        return buildActionConstraintResult(action);
    }
}
