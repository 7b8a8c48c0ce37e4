/*
 * Sends locally stored time work intervals to the server as JSON and prunes them according to the
 * result for each record. sendData loads all intervals into a field that getDataAsJson serializes,
 * then calls connect on a background thread and walks the returned results. Each result id is
 * split, and its second and third parts are read as a date and a sequence. A successful record is
 * deleted only when it is finished or not from today, and a record judged unprocessable is deleted
 * by sequence. The inherited connecting flag gates new sends, and the thread clears it when it
 * finishes, whatever the outcome.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.TimeWorkIntervalsService;

import com.google.gson.Gson;

import java.util.List;

public class TimeWorkIntervalsSyncController extends BusinessCommunicationSyncController {

    /**
     * Single shared instance; the Context passed on the first getInstance call is the one kept.
     */
    private static TimeWorkIntervalsSyncController instance;

    /**
     * Snapshot loaded by sendData; getDataAsJson serializes it and the delete pass scans it.
     */
    private List<TimeWorkIntervals> workIntervals;

    private TimeWorkIntervalsSyncController(Context context) {
        super(context);
    }

    public static TimeWorkIntervalsSyncController getInstance(Context context) {
        if (instance == null) {
            instance = new TimeWorkIntervalsSyncController(context);
        }
        return instance;
    }

    /**
     * Deletes loaded intervals with the same sequence and date when both hours are filled or the
     * date is not today. For sequence 3 dated today, an interval with initial hour 08:00 and no
     * final hour is kept; the same interval dated yesterday is deleted.
     */
    public void deleteSentRecordsWithInitialAndFinalHoursFilledOrNotToday(TimeWorkIntervalsService service, int sequence, String date, String todayAsISOFormat) {
        for (TimeWorkIntervals intervals : workIntervals) {
            if (intervals.getSequence() == sequence && intervals.getDate().equals(date) && ((!TextUtils.isEmpty(intervals.getInitialHour()) && !TextUtils.isEmpty(intervals.getFinalHour())) || !date.equals(todayAsISOFormat))) {
                service.delete(intervals);
            }
        }
    }

    @Override
    public String getDataAsJson() {
        return new Gson().toJson(workIntervals);
    }

    public void sendData() {
        // Nothing is sent while a send is in progress or when the working journey feature toggle
        // is off.
        boolean canSendData = !connecting && new FeatureToggleService(getContext()).getFeatureToggle().isEnableWorkingJourney();
        if (canSendData) {
            // Today's date is computed once before the thread starts, so every result in one send
            // is judged against the same day.
            final String todayAsISOFormat = new DateFormatter().parseTodayAsISOFormat();
            final TimeWorkIntervalsService service = new TimeWorkIntervalsService(getContext());
            workIntervals = service.retrieveAll().getQueryResult();
            boolean hasWorkingIntervalsPendingToSent = workIntervals.size() > 0;
            if (hasWorkingIntervalsPendingToSent) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            // A null list carries no per-record outcome, so nothing is deleted.
                            List<BusinessResponseProcessResult> processResultList = connect();
                            if (processResultList != null) {
                                for (BusinessResponseProcessResult result : processResultList) {
                                    // A malformed id or a non-numeric sequence throws. The catch
                                    // below logs it, and the remaining results are not processed.
                                    String[] components = splitKey(result.getId());
                                    String date = components[1];
                                    String sequence = components[2];

                                    if (result.isSuccess()) {
                                        deleteSentRecordsWithInitialAndFinalHoursFilledOrNotToday(service, Integer.parseInt(sequence), date, todayAsISOFormat);
                                    } else {
                                        if (isUnprocessableRecord(result)) {
                                            service.deleteBySequence(Integer.parseInt(sequence));
                                        }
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
        return "/agent/computeJourneySchedules";
    }
}
