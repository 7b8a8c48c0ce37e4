/*
 * Keeps one working-journey record per task and calendar day, updated each time an activity of
 * that task is executed. The first execution of the day creates the record with its times,
 * traveled distance, start nonconformities and activity list; later executions that day extend the
 * same record. Once the task has no unfinished activity left, end nonconformities are added and
 * every journey of the task is handed to the ready-to-be-sent service, then deleted here if that
 * hand-off succeeds. Separately, task ids of journeys from tasks still on internal ids are
 * remapped to their new ids.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.WorkingJourneyDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.model.WorkingJourneyLog;
import com.cyvavik.umovandroid.service.nonconformities.ControlNonconformityService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Relies on CrudService for create, update and getContext; both the record and its lookups go
 * through the same DAO instance.
 */
public class WorkingJourneyService extends CrudService<WorkingJourney> {

    /**
     * Created on first use by getuMovUtils and reused afterwards.
     */
    private UMovUtils uMovUtils;
    /**
     * Same object as the base DAO, kept with its concrete type so the task- and date-specific
     * queries can be called.
     */
    private WorkingJourneyDAO workingJourneyDao;
    /**
     * Read once in the constructor, so later toggle changes are not seen by this instance.
     */
    private FeatureToggle featureToggle;

    public WorkingJourneyService(Context context) {
        super(new WorkingJourneyDAO(context));
        this.workingJourneyDao = (WorkingJourneyDAO) getDAO();
        this.featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
    }

    /**
     * The start pass uses the task's scheduled date and time; the end pass uses its expected
     * ending date and time.
     */
    private LocalDateTime getLocalDateTimeForVerifyNonconformities(Task task,
                                                        DateFormatter dateFormatter,
                                                        boolean isStartMethod) {

        LocalDateTime localDateTime;
        if (isStartMethod) {
            Date dateTimeStartTask = dateFormatter.convertStringInternalFormatToDateAndTime(task.getDateAndTime());
            localDateTime = new LocalDateTime(dateTimeStartTask);
        } else {
            Date dateTimeEndTask = dateFormatter.convertStringInternalFormatToDateAndTime(task.getExpectedEndingDateAndTime());
            localDateTime = new LocalDateTime(dateTimeEndTask);
        }
        return localDateTime;
    }

    /**
     * The start pass sends the before/after tolerances around the scheduled time; the end pass
     * sends the before/after-end tolerances.
     */
    private List<String> getNonconformitiesByStartOrEnd(Task task,
                                                        DateFormatter dateFormatter,
                                                        ControlNonconformityService controlNonconformityService,
                                                        TaskType taskType,
                                                        boolean isStartMethod) {
        List<String> nonconformities;
        if (isStartMethod) {
            nonconformities = controlNonconformityService.getNonconfirmitiesOnStart(taskType,
                    getLocalDateTimeForVerifyNonconformities(task, dateFormatter, isStartMethod),
                    getToleranceValue(task.getMinutesOfToleranceBeforeDateTime()),
                    getToleranceValue(task.getMinutesOfToleranceAfterDateTime()));
        } else {
            nonconformities = controlNonconformityService.getNonconfirmitiesOnEnd(taskType,
                    getLocalDateTimeForVerifyNonconformities(task, dateFormatter, isStartMethod),
                    getToleranceValue(task.getMinutesOfToleranceBeforeEnd()),
                    getToleranceValue(task.getMinutesOfToleranceAfterEnd()));
        }
        return nonconformities;
    }

    /**
     * An empty string counts as zero minutes, so "" gives 0 and "15" gives 15; a null string
     * throws NullPointerException and a non-numeric one NumberFormatException, both reaching the
     * caller.
     */
    private int getToleranceValue(String tolerance) {
        if (tolerance.isEmpty()) {
            tolerance = "0";
        }
        return Integer.parseInt(tolerance);
    }

    /**
     * The summed distance is first given to saveWorkingJourneyLog, so a zero result is diagnosed,
     * and is then queried again for the return value.
     */
    private double getTotalTraveledDistance(long taskId, ActivityTask activityTask) {
        GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getContext());

        saveWorkingJourneyLog(taskId, geoPositionHistoricalService.getSumOfDistancesFromTask(taskId), activityTask);

        return geoPositionHistoricalService.getSumOfDistancesFromTask(taskId);
    }

    private void saveNonconformitiesWhenYouHave(Task task,
                                                DateFormatter dateFormatter,
                                                ControlNonconformityService controlNonconformityService,
                                                TaskType taskType,
                                                WorkingJourney workingJourney,
                                                boolean isStartMethod) {
        // taskType stays null when the task's type id is not positive, so no nonconformity check
        // runs and the journey's list is left as it was.
        if (taskType == null) {
            return;
        }

        List<String> nonconformities = getNonconformitiesByStartOrEnd(task, dateFormatter,
                controlNonconformityService, taskType, isStartMethod);

        // On the end pass, new findings are appended to the ones recorded at start and persisted
        // right away. Otherwise the list is replaced, persisted here on the end pass and by the
        // caller on the start pass.
        if ((!isStartMethod) && (workingJourney.getNonconformities() != null && !workingJourney.getNonconformities().isEmpty())) {
            // On the end pass with start findings, an empty new result causes no update at all.
            if (nonconformities != null && !nonconformities.isEmpty()) {
                workingJourney.getNonconformities().addAll(nonconformities);
                update(workingJourney);
            }
        } else {
            // An empty list is stored as null, which is what the end-pass check above treats as
            // nothing recorded at start.
            workingJourney.setNonconformities(nonconformities.isEmpty() ? null : nonconformities);
            if (!isStartMethod) {
                update(workingJourney);
            }
        }
    }

    // Writes diagnostic details when no traveled distance was calculated for the task
    private void saveWorkingJourneyLog(long taskId, double calculatedTraveledDistance, ActivityTask activityTask) {
        // Returns without logging when any distance was found or the journey log toggle is off.
        if (calculatedTraveledDistance != 0 || !featureToggle.isEnableWorkingJourneyLog()) {
            return;
        }

        // activityType is null when the execution manager has no current activity type, which the
        // log records as false.
        ActivityType activityType = TaskExecutionManager.getInstance().getCurrentActivityType();

        boolean activityTypeOnExecution = activityType != null;
        boolean activityTypeCalculateTraveledDistanceMode = activityType != null && activityType.isCalculateTraveledDistance();
        boolean activityTaskCanSuspendExecution = activityTask.canSuspendExecution();
        boolean traveledDistanceIsActive = new TraveledDistanceService(getContext()).getActive();
        boolean activityTaskCaptureGPS = activityTask.isCaptureGps();
        boolean gpsCaptureIsMandatoryOnActivityTask = activityTask.isGpsMandatory();
        // Counts the stored positions for the task, so the log shows whether positions existed
        // even though their distances summed to zero.
        int geoPositionHistoricalsFromTaskSize = new GeoPositionHistoricalService(getContext()).retrieveByTask(taskId).getQueryResult().size();

        WorkingJourneyLog workingJourneyLog = new WorkingJourneyLog();
        workingJourneyLog.setTaskId(taskId);
        workingJourneyLog.setHasActivityTypeOnExecution(activityTypeOnExecution);
        workingJourneyLog.setActivityTypeCalculateTraveledDistance(activityTypeCalculateTraveledDistanceMode);
        workingJourneyLog.setActivityTaskCanSuspendExecution(activityTaskCanSuspendExecution);
        workingJourneyLog.setTraveledDistanceIsActive(traveledDistanceIsActive);
        workingJourneyLog.setActivityTaskCaptureGps(activityTaskCaptureGPS);
        workingJourneyLog.setGpsCaptureIsMandatoryOnActivityTask(gpsCaptureIsMandatoryOnActivityTask);
        workingJourneyLog.setGeoPositionHistoricalsFromTaskSize(geoPositionHistoricalsFromTaskSize);

        UMovTroublesOnExecutionLogService uMovTroublesOnExecutionLogService = new UMovTroublesOnExecutionLogService(getContext());
        // The log is written as the text of its toString.
        uMovTroublesOnExecutionLogService.saveErrorLogFile(workingJourneyLog.toString());
    }
    
    /**
     * A task counts as finalized when none of its activities is left not finalized (a finalized
     * activity stays executed, and a finalized task has no relationship left).
     */
    private boolean taskWasFinalized(long taskId) {
        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());
        return taskActivityTaskRelationshipService.getNotFinalizedActivitiesCountOnTask(taskId) == 0;
    }

    /**
     * Only journeys flagged as coming from a task without a central id are candidates.
     * updateTaskId runs once per matching journey, so two journeys of task 5 on different days
     * cause the same (5, new id) update twice. Matches are checked against the ids as loaded, not
     * as changed during the loop.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdChanges) {
        List<WorkingJourney> workingJourneys = workingJourneyDao.retrieveDuplicatedTaskWithoutCentralIdYet().getQueryResult();

        if (workingJourneys.size() > 0) {
            for (TaskIdChange taskIdChange : taskIdChanges) {
                for (WorkingJourney workingJourney: workingJourneys) {
                    if (workingJourney.getTaskId() == taskIdChange.getCurrentId()) {
                        workingJourneyDao.updateTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the global working-journey toggle and the activity task's
     * journey-control flag are both on. The record is looked up by task id and today's device
     * date, so a task that crosses midnight starts a new record on the next day.
     */
    public void createOrUpdateWorkingJourney(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical) {
        if (!featureToggle.isEnableWorkingJourney() || !activityTask.isWorkingJourneyJourneyControl()) {
            return;
        }

        AgentService agentService = new AgentService(getContext());
        NumberFormatter numberFormatter = new NumberFormatter();
        DateFormatter dateFormatter = new DateFormatter();
        ControlNonconformityService controlNonconformityService = new ControlNonconformityService();
        TaskTypeService taskTypeService = new TaskTypeService(getContext());
        TaskType taskType = null;

        if (task.getTaskTypeId() > 0) {
            taskType = taskTypeService.retrieveById(task.getTaskTypeId());
        }

        // The journey's day comes from the device clock at call time, not from the activity's own
        // start or finish.
        Date dateToday = Calendar.getInstance().getTime();

        WorkingJourney workingJourney = getWorkingJourneyByTaskIdAndCurrentDate(activityHistorical.getTaskId(),
                dateFormatter.convertDateToStringDBFormat(dateToday, true, false));

        if (workingJourney == null) {
            workingJourney = new WorkingJourney();

            // Start findings are only placed on the object here; create below persists them with
            // the rest.
            saveNonconformitiesWhenYouHave(task, dateFormatter, controlNonconformityService, taskType, workingJourney, true);
            // Marks the journey for changeTaskIds when the task still uses an internal id.
            workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(task.isUsingInternalId());
            workingJourney.setAgentId(agentService.getCurrentAgent().getCentralId());
            workingJourney.setTaskId(activityHistorical.getTaskId());
            workingJourney.setClientId(agentService.getCurrentAgent().getCentralClientId());
            workingJourney.setDate(dateFormatter.convertDateToStringDBFormat(dateToday, true, false));
            // First and last execution are stored in ISO format, which getTotalTaskTime parses
            // back.
            workingJourney.setDateHourFirstExecution(dateFormatter.parseDateToDateTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart())));
            workingJourney.setDateHourLastExecution(dateFormatter.parseDateToDateTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish())));
            // Order matters: task time reads the first execution set above, and not-worked time
            // reads the task and worked times set on the lines before it. Example: a first
            // activity from 08:00 to 08:30 gives a task time of 00:30:00 and a worked time of
            // 00:30:00.
            workingJourney.setTotalTaskTime(getTotalTaskTime(workingJourney, activityHistorical, dateFormatter, numberFormatter));
            workingJourney.setTotalWorkedTime(getTotalWorkedTime(activityTask, workingJourney, activityHistorical, dateFormatter, numberFormatter));
            workingJourney.setTotalNotWorkedTime(getTotalNotWorkedTime(workingJourney, numberFormatter));
            // The gap since the last task is computed only when the record is created, never on
            // later executions that day.
            String dateSinceLastTask = new AppRuntime(getContext()).getDateAndTimeSinceLastTask();
            workingJourney.setTotalTimeWithoutExecution(getTotalTimeSinceLastTask(activityTask,
                    dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart()),
                    dateSinceLastTask, dateFormatter, numberFormatter));

            // The distance is the sum over all stored positions of the task and replaces the
            // previous value rather than adding to it.
            workingJourney.setTotalTraveledDistance(getTotalTraveledDistance(activityHistorical.getTaskId(), activityTask));
            workingJourney.setNegativeExecution(activityTask.isNegativeExecution() ? "1" : "0");

            // Only activities that count toward the working journey raise the executed-activity
            // count.
            if (activityTask.isConsiderWorkingJourney()) {
                workingJourney.setTotalExecutedActivities(1);
            }

            List<Long> activitiesIds = new ArrayList<>(1);
            activitiesIds.add(activityHistorical.getActivityId());
            workingJourney.setActivitiesIds(activitiesIds);

            create(workingJourney);
        } else {
            workingJourney.setFromDuplicatedTaskWithoutCentralIdYet(task.isUsingInternalId());
            // Only the last execution moves forward; the first execution keeps the value from
            // creation.
            workingJourney.setDateHourLastExecution(dateFormatter.parseDateToDateTimeISOFormat(dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish())));
            // Continuing the example, a second activity from 09:00 to 09:20 gives a task time of
            // 01:20:00, a worked time of 00:50:00 and a not-worked time of 00:30:00.
            workingJourney.setTotalTaskTime(getTotalTaskTime(workingJourney, activityHistorical, dateFormatter, numberFormatter));
            workingJourney.setTotalWorkedTime(getTotalWorkedTime(activityTask, workingJourney, activityHistorical, dateFormatter, numberFormatter));
            workingJourney.setTotalNotWorkedTime(getTotalNotWorkedTime(workingJourney, numberFormatter));
            workingJourney.setTotalTraveledDistance(getTotalTraveledDistance(activityHistorical.getTaskId(), activityTask));

            // The negative-execution flag only goes from "0" to "1"; once set, later executions do
            // not clear it.
            if (workingJourney.getNegativeExecution().equals("0")) {
                workingJourney.setNegativeExecution(activityTask.isNegativeExecution() ? "1" : "0");
            }

            if (activityTask.isConsiderWorkingJourney()) {
                workingJourney.setTotalExecutedActivities(workingJourney.getTotalExecutedActivities() + 1);
            }

            // The stored list is extended in place and saved by update; an activity executed twice
            // appears twice.
            List<Long> activitiesIds = workingJourney.getActivitiesIds();
            activitiesIds.add(activityHistorical.getActivityId());

            update(workingJourney);
        }

        // The finalization check runs after the record is saved, so the end pass works on the
        // stored record and persists its own changes.
        if (taskWasFinalized(activityHistorical.getTaskId())) {
            saveNonconformitiesWhenYouHave(task, dateFormatter, controlNonconformityService, taskType, workingJourney, false);

            // Takes every journey of the task, across all dates, so they are handed over together.
            List<WorkingJourney> workingJourneys = retrieveByTaskId(activityHistorical.getTaskId()).getQueryResult();

            WorkingJourneyReadyToBeSentService workingJourneyReadyToBeSentService = new WorkingJourneyReadyToBeSentService(getContext());

            // The local records are deleted only when the move reports success; otherwise they
            // stay here.
            if (workingJourneyReadyToBeSentService.moveWorkingJourneysToReadyToBeSent(workingJourneys)) {
                deleteByTaskId(activityHistorical.getTaskId());
            }
        }
    }

    /**
     * Removes the task's journeys for every date, not just today's.
     */
    public DataResult<WorkingJourney> deleteByTaskId(long taskId) {
        return workingJourneyDao.deleteByTaskId(taskId);
    }

    /**
     * Not-worked time is task time minus worked time, for example 01:20:00 minus 00:50:00 gives
     * 00:30:00.
     */
    public String getTotalNotWorkedTime(WorkingJourney workingJourney, NumberFormatter numberFormatter) {
        Long totalTaskTime = numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(workingJourney.getTotalTaskTime());
        Long totalWorkTime = numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(workingJourney.getTotalWorkedTime());
        Long totalNotWorkedTime = totalTaskTime - totalWorkTime;

        return numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(totalNotWorkedTime);
    }

    /**
     * Elapsed time runs from the stored ISO first execution to the finish of the activity being
     * recorded, which is in the internal format.
     */
    public String getTotalTaskTime(WorkingJourney workingJourney,
                                   ActivityHistorical activityHistorical,
                                   DateFormatter dateFormatter,
                                   NumberFormatter numberFormatter) {
        Date dateHourFirstExecution = dateFormatter.parseISOFormatToDate(workingJourney.getDateHourFirstExecution());
        Long firstExecutionTime = dateHourFirstExecution.getTime();
        Long lastExecutionTime = dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish()).getTime();
        Long totalTimeMilliseconds = lastExecutionTime - firstExecutionTime;

        return numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(totalTimeMilliseconds);
    }

    /**
     * Returns the gap from the last task's recorded time to this activity's start, but only when
     * that time is present, the activity cannot suspend execution and the time is today. A last
     * time of 10:00 and a start of 10:45 gives 00:45:00; a last time of 11:00 gives a result with
     * a minus sign, which falls back to "00:00:00".
     */
    public String getTotalTimeSinceLastTask(ActivityTask activityTask,
                                            Date startedDateAndTime,
                                            String dateSinceLastTask,
                                            DateFormatter dateFormatter,
                                            NumberFormatter numberFormatter) {
        if (!TextUtils.isEmpty(dateSinceLastTask)) {
            if (!activityTask.canSuspendExecution()) {
                Date dateTimeSinceLastTask = dateFormatter.parseISOFormatToDate(dateSinceLastTask);
                Boolean isToday = getuMovUtils().isToday(dateTimeSinceLastTask);

                if (isToday) {
                    Long timeSinceLastTaskMilliseconds = startedDateAndTime.getTime() - dateTimeSinceLastTask.getTime();
                    String totalTimeSinceLastTask = numberFormatter.convertMillisecondsToHoursMinutesAndSeconds(timeSinceLastTaskMilliseconds);

                    if (!TextUtils.isEmpty(totalTimeSinceLastTask) && !totalTimeSinceLastTask.contains("-")) {
                        return totalTimeSinceLastTask;
                    }
                }
            }
        }

        return "00:00:00";
    }

    /**
     * When the activity counts toward the journey, its own duration is added to the stored worked
     * time, so 00:30:00 stored plus a 20-minute activity gives 00:50:00; otherwise the stored
     * value is returned unchanged.
     */
    public String getTotalWorkedTime(ActivityTask activityTask,
                                     WorkingJourney workingJourney,
                                     ActivityHistorical activityHistorical,
                                     DateFormatter dateFormatter,
                                     NumberFormatter numberFormatter) {
        String totalWorkedTimeConverted;
        if (activityTask.isConsiderWorkingJourney()) {
            Date firstExecution = dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart());
            long firstExecutionTime = firstExecution.getTime();
            Long lastExecutionTime = dateFormatter.convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeFinish()).getTime();

            totalWorkedTimeConverted = numberFormatter.convertMillisecondsToHoursMinutesAndSeconds((lastExecutionTime - firstExecutionTime) +
                    numberFormatter.getMillisecondsFromHoursMinutesAndSeconds(workingJourney.getTotalWorkedTime()));
        } else {
            totalWorkedTimeConverted = workingJourney.getTotalWorkedTime();
        }
        return totalWorkedTimeConverted;
    }

    /**
     * The date string has to use the same format that setDate uses, or the lookup misses and a
     * second record for the same day is created.
     */
    public WorkingJourney getWorkingJourneyByTaskIdAndCurrentDate(long taskId, String dateNowString) {
        return workingJourneyDao.getWorkingJourneyByTaskIdAndCurrentDate(taskId, dateNowString);
    }

    public UMovUtils getuMovUtils() {
        if (uMovUtils == null)
            uMovUtils = new UMovUtils(getContext());
        return uMovUtils;
    }

    /**
     * Returns the task's journeys for every date.
     */
    public DataResult<WorkingJourney> retrieveByTaskId(long taskId) {
        return workingJourneyDao.retrieveByTaskId(taskId);
    }
    
}
