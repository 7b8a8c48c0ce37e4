/*
 * Fails the action with the mandatory-sync message when the system parameters say a sync is
 * required on the first day of operation. No redirection is set, so once converted the action is
 * only undone after the message.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.SystemParametersService;

public class MustSyncOnFirstDayOperationConstraint implements ActionConstraint {
    private SystemParametersService systemParametersService;

    /**
     * Returns the cached service or a new one; validate stores the result, so it is created only
     * once per instance.
     */
    private SystemParametersService getSystemParametersService(Activity activity) {
        if (systemParametersService != null)
            return systemParametersService;
        return new SystemParametersService(activity);
    }

    @Override
    public ActionConstraintResult validate(LinkedAction action) {
        ActionConstraintResult result = new ActionConstraintResult();

        systemParametersService = getSystemParametersService(action.getActivity());
        // null is passed through as the argument; whatever the service does with it decides the
        // result.
        if (systemParametersService.mustSyncOnFirstDayOperation(null)) {
            result.setValidated(false);
            result.setMessage(action.getActivity().getResources().getString(R.string.mandatorySyncMessage));
        }

        return result;
    }
}
