/*
 * Fetches an activity's field history over GraphQL and stores it locally before showing the
 * activity's sections. doAction takes the activity id from the URL's id query parameter, loads the
 * agent's JWT token, queries with it, and passes the response to
 * DownloadActivityHistoricalFromGraphQLService. On success the next action is ActionShowSections.
 * When storing fails, the result is marked for undo, and undoAction cancels the activity task.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.net.Uri;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.graphql.GraphQLService;
import com.cyvavik.umovandroid.graphql.request.ActivityHistoricalRequest;
import com.cyvavik.umovandroid.graphql.response.ActivityHistoricalWrapperResponse;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.api.DownloadActivityHistoricalFromGraphQLService;

public class ActionDownloadActivityHistoricalFromGraphQL extends LinkedAction {

    private String url;

    public ActionDownloadActivityHistoricalFromGraphQL(Activity activity, String url) {
        super(activity);

        this.url = url;
    }

    @Override
    public void doAction() {
        // For example, a URL ending in ?id=42 yields 42. A missing or non-numeric id makes
        // Long.parseLong throw NumberFormatException.
        long activityId = Long.parseLong(Uri.parse(url).getQueryParameter("id"));

        AgentService agentService = new AgentService(getActivity());
        // The token has to be loaded onto the agent before getCurrentAgent supplies it to
        // GraphQLService.
        agentService.loadJwtTokenOnAgent();

        ActivityHistoricalRequest activityHistoricalRequest = new ActivityHistoricalRequest(getActivity(), activityId);
        ActivityHistoricalWrapperResponse activityHistoricalWrapperResponse = new GraphQLService(getActivity(), agentService.getCurrentAgent().getJwtToken()).query(activityHistoricalRequest, ActivityHistoricalWrapperResponse.class);

        // A null response only shows the download error; the activity is neither finished nor
        // undone.
        if (activityHistoricalWrapperResponse == null) {
            getResult().setMessage(getActivity().getString(R.string.downloadError));
        } else {
            if (new DownloadActivityHistoricalFromGraphQLService(getActivity()).createFieldHistoricalsFromActivityHistoricalWrapperResponse(activityHistoricalWrapperResponse, activityId)) {
                getResult().setNextAction(new ActionShowSections(getActivity()));
            } else {
                getResult().setMessage(getActivity().getString(R.string.fieldHistoricalsCreationFromGraphQLError));
                getResult().setUndo(true);
            }

            getResult().setFinishActivity(true);
        }
    }

    @Override
    public void undoAction() {
        ActionCancelActivityTask actionCancelActivityTask = new ActionCancelActivityTask(getActivity(), false, false, null);
        // Runs the cancellation on the current thread, so it completes before undoAction returns.
        actionCancelActivityTask.executeOnCurrentThread();
    }

    @Override
    public void saveStateForRestore() {
    }

}
