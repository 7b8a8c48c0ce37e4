/*
 * Turns one sync record into an ActivityTask and stores it, inserting a new task or updating an
 * existing one. extractRecord reads fields strictly in wire order through RecordData, skipping
 * unused columns. It then deletes the task's children before the create or update. An update keeps
 * the activation state and inactivation time already stored locally, while a new task starts
 * activated with inactivation time 0. onExtractBegin resets the current items search result held
 * by TaskExecutionManager before records are read.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;

public class ActivityTaskExtractor extends EntityExtractor {

    private ActivityTaskService activityTaskService;

    public ActivityTaskExtractor(Context context) {
        super();
        activityTaskService = new ActivityTaskService(context);
    }

    /**
     * Looks up a stored task that matches the incoming one. When one is found, the first match's
     * activated flag and inactivation time replace the defaults set in extractRecord, so an update
     * leaves the local activation state unchanged.
     */
    public void createOrUpdate(ActivityTask activityTask) {
        DataResult<ActivityTask> activitiesFound = activityTaskService.retrieve(activityTask);
        if ((activitiesFound.getQueryResult().size() > 0)) {
            ActivityTask activityToUpdate = activitiesFound.getQueryResult().get(0);
            activityTask.setActivated(activityToUpdate.isActivated());
            activityTask.setInactivationTime(activityToUpdate.getInactivationTime());
            activityTaskService.update(activityTask);
        } else {
            activityTaskService.create(activityTask);
        }
    }


    @Override
    public void extractRecord(RecordData recordData) {
        ActivityTask activityTask = new ActivityTask();
        activityTask.setId(recordData.getNextLong());
        activityTask.setDescription(recordData.getNextString());
        activityTask.setExhibitionOrder(recordData.getNextInt());
        activityTask.setConfirmClosure(recordData.getNextInt());
        activityTask.setMandatory(recordData.getNextBooleanAs1Or0());
        activityTask.setExclusive(recordData.getNextBooleanAs1Or0());
        activityTask.setExecutionType(recordData.getNextInt());
        activityTask.setCommunicationType(recordData.getNextInt());
        activityTask.setLoopExecution(recordData.getNextBooleanAs1Or0());
        activityTask.setTakePhotos(recordData.getNextBooleanAs1Or0());
        activityTask.setPhotosMinCount(recordData.getNextInt());
        activityTask.setPhotosMaxCount(recordData.getNextInt());
        activityTask.setPhotoTips(recordData.getNextString());
        // These two columns are not stored on the task and are consumed only to keep the following
        // reads aligned.
        recordData.skip();
        recordData.skip();
        activityTask.setPreviousActivityId(recordData.getNextLong());
        activityTask.setAlternativeId(recordData.getNextString());
        activityTask.setAccelerated(recordData.getNextBooleanAs1Or0());
        activityTask.setShowGpsNotCapturedConfirmationMessage(recordData.getNextBooleanAs1Or0());
        activityTask.setGpsMandatory(recordData.getNextBooleanAs1Or0());
        activityTask.setCaptureGps(recordData.getNextBooleanAs1Or0());
        activityTask.setActivityTypeId(recordData.getNextLong());
        activityTask.setShowShareDataOfDataCheckingButton(recordData.getNextInt());
        activityTask.setCanSuspendExecution(recordData.getNextBooleanAs1Or0());
        // Another unused column, consumed to keep alignment.
        recordData.skip();
        activityTask.setUrlIconDownload(recordData.getNextString());
        activityTask.setShowCodeForCancellation(recordData.getNextBooleanAs1Or0());
        // The integer identifier is mapped to a validation mode; the obstructive variant below
        // uses the same mapping.
        activityTask.setAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(recordData.getNextInt()));
        activityTask.setActivityTaskTemplate(recordData.getNextBooleanAs1Or0());
        activityTask.setActivityTaskTemplateType(recordData.getNextString());
        activityTask.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(recordData.getNextBooleanAs1Or0());
        activityTask.setObstructiveAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(recordData.getNextInt()));
        activityTask.setRetroalimentation(recordData.getNextString());
        activityTask.setShowCancelMessageOnExit(recordData.getNextBooleanAs1Or0());
        activityTask.setShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection(recordData.getNextBooleanAs1Or0());
        // Unused column, consumed to keep alignment.
        recordData.skip();
        activityTask.setMessageOfFinalizeTask(recordData.getNextString());
        activityTask.setConsiderWorkingJourney(recordData.getNextBooleanAs1Or0());
        activityTask.setNegativeExecution(recordData.getNextBooleanAs1Or0());
        activityTask.setWorkingJourneyControl(recordData.getNextInt());
        activityTask.setSideMenu(recordData.getNextBooleanAs1Or0());
        // Read as a string and parsed with Integer.parseInt, so an empty or non-numeric column
        // throws NumberFormatException and aborts this record.
        activityTask.setSideMenuOptionExecution(Integer.parseInt(recordData.getNextString()));
        activityTask.setSideMenuMandatoryFirstExecutionMessage(recordData.getNextString());
        activityTask.setShowExecutionsOnDashboard(recordData.getNextBooleanAs1Or0());
        // These are defaults for a new task; createOrUpdate replaces both with the stored values
        // when the task already exists.
        activityTask.setActivated(true);
        activityTask.setInactivationTime(0L);

        // Children are deleted for new and existing tasks alike, before createOrUpdate picks its
        // path.
        activityTaskService.deleteChildren(activityTask);

        createOrUpdate(activityTask);
    }

    @Override
    public CrudService getService() {
        return activityTaskService;
    }

    @Override
    public void onExtractBegin() {
        // Runs before any record is extracted and sets the cached items search result to null.
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
    }
}
