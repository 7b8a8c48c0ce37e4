/*
 * Sends stored working journeys, loaded through retrieveWithTaskWithCentralId, to the server as
 * JSON and removes them locally once handled. sendData loads them into a field that getDataAsJson
 * serializes, then calls connect on a background thread. Each result id is split, and its first
 * two parts are used as task id and date. Records that succeeded or were judged unprocessable are
 * deleted by that pair, and the others stay stored for a later send. The inherited connecting flag
 * and the working journey feature toggle gate each send, and the flag is cleared when the thread
 * ends.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.util.Log;

import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;

import com.google.gson.Gson;

import java.util.List;

public class WorkingJourneySyncController extends BusinessCommunicationSyncController {

    /**
     * Single shared instance; the Context from the first getInstance call is the one kept.
     */
    private static WorkingJourneySyncController instance;

    /**
     * Snapshot taken by sendData just before the thread starts; getDataAsJson serializes it.
     */
    private List<WorkingJourney> workingJourneys;

    private WorkingJourneySyncController(Context context) {
        super(context);
    }

    public static WorkingJourneySyncController getInstance(Context context) {
        if (instance == null) {
            instance = new WorkingJourneySyncController(context);
        }
        return instance;
    }

    @Override
    public String getDataAsJson() {
        return new Gson().toJson(workingJourneys);
    }

    public void sendData() {

        boolean isItPossibleSendWorkingJourney = !connecting && new FeatureToggleService(getContext()).getFeatureToggle().isEnableWorkingJourney();
        if (isItPossibleSendWorkingJourney) {
            final WorkingJourneyReadyToBeSentService readyToBeSentService = new WorkingJourneyReadyToBeSentService(getContext());
            workingJourneys = readyToBeSentService.retrieveWithTaskWithCentralId().getQueryResult();
            boolean hasWorkingJourneysPendingToSent = workingJourneys.size() > 0;
            if (hasWorkingJourneysPendingToSent) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            List<BusinessResponseProcessResult> processResultList = connect();
                            if (processResultList != null) {
                                for (BusinessResponseProcessResult result : processResultList) {
                                    String[] components = splitKey(result.getId());
                                    String taskId = components[0];
                                    String date = components[1];

                                    // Unprocessable records are deleted like successful ones, so
                                    // they are not sent again.
                                    if (result.isSuccess() || isUnprocessableRecord(result)) {
                                        // Long.valueOf throws on a non-numeric task id. The catch
                                        // below logs it, and the remaining results are skipped.
                                        readyToBeSentService.deleteByTaskAndDate(Long.valueOf(taskId), date);
                                    }

                                }
                            }

                        } catch (Exception e) {
                            Log.i("FieldSuite", e.toString());
                        } finally {
                            // Cleared in finally so that a failed send does not block later sends.
                            connecting = false;
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public String getUrlServicePath() {
        return "/task/computeDailyResume";
    }
}
