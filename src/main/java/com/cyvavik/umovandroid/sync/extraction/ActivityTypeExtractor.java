/*
 * Builds one ActivityType from each ACTIVITYTYPE record and writes it through ActivityTypeService,
 * which creates or updates it by id. Every getNext call consumes the next field, so the fields are
 * read strictly in the record's order. Four of them are turned from int or string codes into types
 * with parseByIdentifier. getService returns the same service, but no id is ever queued for
 * deletion here, so the inherited onExtractEnd deletes nothing.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.type.ActivityTypeStructuralFunctionsType;
import com.cyvavik.umovandroid.type.ViewTaskOnListOrGridType;

/**
 * Creates or updates activity types by id, with the fields ActivityTypeDAO keeps.
 */
public class ActivityTypeExtractor extends EntityExtractor {

    /**
     * One service for each extractor, built from the context; ExtractionManager creates at most
     * one extractor per entity name.
     */
    private ActivityTypeService activityTypeService;

    public ActivityTypeExtractor(Context context) {
        super();
        activityTypeService = new ActivityTypeService(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ActivityType activityType = new ActivityType();
        // The record is read as a cursor, so reordering or dropping any of these calls shifts
        // every later field onto the wrong setter.
        activityType.setId(recordData.getNextLong());
        activityType.setDescription(recordData.getNextString());
        activityType.setShowTaskList(recordData.getNextBooleanAs1Or0());
        activityType.setUrlIconDownload(recordData.getNextString());
        activityType.setTaskExhibitionField1(recordData.getNextString());
        activityType.setTaskExhibitionField2(recordData.getNextString());
        activityType.setTaskExhibitionField3(recordData.getNextString());
        activityType.setTaskExhibitionField4(recordData.getNextString());
        activityType.setShowHeaderDataLocationAndTask(recordData.getNextBooleanAs1Or0());
        // View type, task view type and activity task view type come as int codes, and the
        // structural function comes as a string code.
        activityType.setViewTypeTaskOnListOrGrid(ViewTaskOnListOrGridType.parseByIdentifier(recordData.getNextInt()));
        activityType.setStructuralFunction(ActivityTypeStructuralFunctionsType.parseByIdentifier(recordData.getNextString()));
        activityType.setTaskViewType(TaskViewType.parseByIdentifier(recordData.getNextInt()));
        activityType.setExhibitionOrder(recordData.getNextInt());
        activityType.setActivityTaskViewType(ActivityTaskViewType.parseByIdentifier(recordData.getNextInt()));
        activityType.setTasksCanBeScripted(recordData.getNextBooleanAs1Or0());
        activityType.setShowCountTasksByActivityType(recordData.getNextBooleanAs1Or0());
        activityType.setCalculateTraveledDistance(recordData.getNextBooleanAs1Or0());
        activityType.setShowMapOptionInTask(recordData.getNextBooleanAs1Or0());
        activityType.setShowAnaliticalQueryOptionInTask(recordData.getNextBooleanAs1Or0());

        activityTypeService.createOrUpdate(activityType);
    }

    @Override
    public CrudService getService() {
        return activityTypeService;
    }
}
