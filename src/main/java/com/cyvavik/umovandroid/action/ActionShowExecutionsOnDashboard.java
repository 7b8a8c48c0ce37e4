/*
 * Opens a dashboard screen whose URL points into the management panel, filtered to the current
 * task's location and activity. It first asks the auth service for a management-panel
 * authorization code using the current agent's token. An empty code shows an access-failure
 * message instead. Otherwise the URL joins the panel base URL from system parameters, the code,
 * and a Gson-serialized JSON filter. The filter is built from the task execution manager's current
 * task and activity task, which must both be set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.executionsondashboard.ExecutionOnDashboard;
import com.cyvavik.umovandroid.model.executionsondashboard.Filters;
import com.cyvavik.umovandroid.model.executionsondashboard.Props;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityExecutionsOnDashboard;

import com.google.gson.Gson;

import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.types.ModuleType;

public class ActionShowExecutionsOnDashboard extends LinkedAction {

    public ActionShowExecutionsOnDashboard(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        String authorizationCode = getAuthorizationCode();

        if(TextUtils.isEmpty(authorizationCode)){
            getResult().setMessage(getActivity().getResources().getString(R.string.managementPanelAccessFail));
        }else{
            showExecutionOnDashboard(authorizationCode);
        }
    }

    private void showExecutionOnDashboard(String authorizationCode) {
        Intent intent = new Intent(getActivity(), ActivityExecutionsOnDashboard.class);

        intent.putExtra("EXECUTIONS_ON_DASHBOARD_URL", getExecutionsOnDashboardUrl(authorizationCode));
        getResult().setIntent(intent);
    }

    private String getExecutionsOnDashboardUrl(String authorizationCode) {
        SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        // The result has the form <panel url>/standalone/views?authorization=<code>&data=<json>.
        return systemParameters.getManagementPanelUrl() + "/standalone/views?authorization=" + authorizationCode + "&data=" + getDataToFilterExecutionsOnDashboard();
    }

    private String getDataToFilterExecutionsOnDashboard() {
        Filters filters = new Filters();
        filters.setType("SERVICE_LOCAL");
        // The filter holds one value, the current task's location id, under the type
        // SERVICE_LOCAL.
        filters.setValues(new long[]{TaskExecutionManager.getInstance().getCurrentTask().getLocationId()});

        Props props = new Props();
        // For an activity task with id 42 the structural function becomes HISTORY_SEARCH_42.
        props.setStructuralFunction("HISTORY_SEARCH_" + TaskExecutionManager.getInstance().getCurrentActivityTask().getId());
        props.setFilters(new Filters[]{filters});
        ExecutionOnDashboard executionOnDashboard = new ExecutionOnDashboard();
        executionOnDashboard.setView("dashboard-view");
        executionOnDashboard.setProps(props);

        // Serializa os filtros para o parâmetro "data" da URL
        Gson objectSerializer = new Gson();
        return objectSerializer.toJson(executionOnDashboard);
    }

    private String getAuthorizationCode() {

        LoginResponse loginResponse = new AuthService(getActivity()).
                getAuthorizationCodeByModuleType(new AgentService(getActivity()).getCurrentAgent().getToken(), ModuleType.MANAGEMENT_PANEL);

        // A failed response becomes an empty string, which doAction treats the same as a missing
        // code.
        if(loginResponse.isSuccess()) {
            return loginResponse.getAuthorizationCode();
        }

        return "";
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
