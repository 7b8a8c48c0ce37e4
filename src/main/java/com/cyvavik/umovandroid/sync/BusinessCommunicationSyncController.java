/*
 * Base for posting JSON to the business server and reading back per-record results. connect
 * attaches the agent's JWT and JSON headers and sends the subclass's getDataAsJson body to the
 * business URL plus getUrlServicePath. It returns the parsed process results, or null when the
 * HTTP call fails, the body cannot be parsed, or the response code is not 200. Subclasses use the
 * package-level helpers to spot records rejected with 422 and to split keys on underscores.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.BusinessResponse;
import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public abstract class BusinessCommunicationSyncController {

    /**
     * Set true at the start of connect and cleared on each path that returns null.
     */
    boolean connecting;
    private Context context;
    private AgentService agentService;

    BusinessCommunicationSyncController(Context context) {
        this.context = context;
        this.agentService = new AgentService(this.context);
    }

    private boolean businessResponseOk(BusinessResponse businessResponse) {
        return businessResponse.getCode() == 200;
    }

    private BusinessResponse getBusinessResponse(String jsonResponse) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(jsonResponse, BusinessResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private String getJwtToken() {
        // The order matters: the token is first loaded onto the agent, then read from the current
        // agent.
        agentService.loadJwtTokenOnAgent();
        return agentService.getCurrentAgent().getJwtToken();
    }

    public List<BusinessResponseProcessResult> connect() {

        connecting = true;
        HttpConnector httpConnector = new HttpConnector(getContext());

        String jwtToken = getJwtToken();
        httpConnector.addRequestProperty("Authorization", jwtToken);
        httpConnector.addRequestProperty("Content-Type", "application/json");
        httpConnector.addRequestProperty("User-Agent", "Mobile/07.44 Android");

        String dataAsJson = getDataAsJson();

        String connectionUrl = new SystemParametersService(getContext()).getSystemParameters().getUrlBusiness() + getUrlServicePath();

        HttpConnectorResult httpConnectorResult = httpConnector.connect(connectionUrl, dataAsJson, "UTF-8");

        if (httpConnectorResult.isSuccess()) {
            String receivedData = httpConnectorResult.getReceivedDataAsString();
            BusinessResponse businessResponse = getBusinessResponse(receivedData);

            // Both the transport result and the body's own code must be OK. An HTTP success whose
            // body carries code 500, for example, still returns null.
            if (businessResponse == null || !businessResponseOk(businessResponse)) {
                connecting = false;
                return null;
            }

            return businessResponse.getProcessResult();
        } else {
            connecting = false;
            return null;
        }
    }

    public abstract String getDataAsJson();

    public Context getContext() {
        return context;
    }

    boolean isUnprocessableRecord(BusinessResponseProcessResult businessResponseProcessResult) {
        // Only a failed result with code 422 counts. A failed result with any other code, or a
        // successful one with 422, does not.
        return !businessResponseProcessResult.isSuccess() && businessResponseProcessResult.getCode() == 422;
    }

    String[] splitKey(String key) {
        StringUtils stringUtils = new StringUtils();
        return stringUtils.split(key, "_", false, false, false);
    }
    public abstract String getUrlServicePath();
}
