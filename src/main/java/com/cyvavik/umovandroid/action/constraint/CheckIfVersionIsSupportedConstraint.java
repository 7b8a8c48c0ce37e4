/*
 * Reads the minimal supported version from the system parameters and the installed version from
 * the phone parameters, then compares them. Any exception along the way, such as a version that
 * does not parse as a number, is printed and the action is allowed through. The service getters
 * are protected, so a subclass can supply its own services.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Blocks the action when the installed version is below the minimum that the system parameters
 * report.
 */
public class CheckIfVersionIsSupportedConstraint implements ActionConstraint {

    /**
     * Cached by validate after the first lookup, so later calls on the same instance reuse the
     * same services.
     */
    private SystemParametersService systemParametersService;
    private PhoneParametersService phoneParametersService;

    private ActionConstraintResult getResult(String minimalVersionSupported, String currentVersion, Activity activity){
        if(verifyIfCurrentVersionIsNotSupported(minimalVersionSupported, currentVersion)){
            return new ActionConstraintResult(false, activity.getResources().getString(R.string.minimalVersionSupportedMessage));
        }
        return new ActionConstraintResult(true);
    }

    /**
     * Versions are compared as doubles. "2.10" parses as 2.1, so it counts as lower than "2.9".
     * Equal versions count as supported.
     */
    private boolean verifyIfCurrentVersionIsNotSupported(String minimalVersionSupported, String currentVersion){
        // Double.valueOf throws NumberFormatException for strings such as "1.2.3" and
        // NullPointerException for null; validate turns both into a passing result.
        Double minimalVersionSupportedDouble = Double.valueOf(minimalVersionSupported);
        Double currentVersionDouble = Double.valueOf(currentVersion);
        return (currentVersionDouble) < (minimalVersionSupportedDouble);
    }

    /**
     * Returns the cached service when one is set, otherwise a new one without storing it; validate
     * stores it.
     */
    protected PhoneParametersService getPhoneParametersService(Activity activity) {
        if(phoneParametersService != null){
            return phoneParametersService;
        }
        return new PhoneParametersService(activity);
    }

    protected SystemParametersService getSystemParametersService(Activity activity) {
        if(systemParametersService != null){
            return systemParametersService;
        }
        return new SystemParametersService(activity);
    }

    @Override
    public ActionConstraintResult validate(LinkedAction action) {
        try {
            systemParametersService = getSystemParametersService(action.getActivity());
            phoneParametersService = getPhoneParametersService(action.getActivity());
            String minimalVersionSupported = systemParametersService.getSystemParameters().getMinimalVersionSupported();
            String currentVersion = phoneParametersService.getCurrentVersionInstalled(action.getActivity());
            return getResult(minimalVersionSupported, currentVersion, action.getActivity());
        } catch(Exception e){
            e.printStackTrace();
            return new ActionConstraintResult(true);
        }
    }
}
