/*
 * Opens the management panel's scheduling screen in a web view for a SchedulingModel.
 * executeScheduling first obtains an authorization code for the management panel module and stores
 * it in a field. Only then does it build the URL, which reads that field together with the panel
 * base URL loaded once at construction.
 */
package com.cyvavik.umovandroid.service.structuralfunction.scheduling;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.structuralfunction.StructuralFunctionRunnerService;
import com.cyvavik.umovandroid.view.ActivityCreateSchedulingInWebview;

import me.zenromex.auth.client.types.ModuleType;

public class SchedulingService extends StructuralFunctionRunnerService {

    private String authorizationCode;
    private SystemParameters systemParameters;

    public SchedulingService(Context context, LinkedAction previousAction) {
        super(context, previousAction);
        systemParameters = new SystemParametersService(getContext()).getSystemParameters();
    }

    public void executeScheduling(SchedulingModel schedulingModel) {
        authorizationCode = getAuthorizationCode(ModuleType.MANAGEMENT_PANEL);

        // An empty or null code means there is no panel access, so only a message is shown and no
        // screen opens.
        if (TextUtils.isEmpty(authorizationCode)) {
            showMessage(getContext().getResources().getString(R.string.managementPanelAccessFail));
        } else {
            openWebViewForCreateScheduling(schedulingModel);
        }
    }

    /**
     * Joins the parts with no URL encoding: the base URL, the fixed path, the authorization code
     * and the raw JSON from generateJson as the data parameter. The result depends on
     * authorizationCode having been set by executeScheduling first.
     */
    protected String getUrlForCreateScheduling(SchedulingModel schedulingModel) {
        return systemParameters.getManagementPanelUrl()
                + "/standalone/views?authorization="
                + authorizationCode
                + "&data="
                + SchedulingModel.generateJson(schedulingModel);
    }

    protected void openWebViewForCreateScheduling(SchedulingModel schedulingModel) {
        Intent intent = new Intent(getContext(), ActivityCreateSchedulingInWebview.class);
        intent.putExtra("CREATE_SCHEDULING_URL", getUrlForCreateScheduling(schedulingModel));
        // With this flag the web view activity is not kept in the back stack once the user leaves
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        getContext().startActivity(intent);
    }
}
