/*
 * Chooses the text for one of four task exhibition fields, taking it either from the system
 * parameters or from an activity type. When the parameters enable showing the activity type, the
 * type passed in is used; without one, a type merged from the activity types of the given tasks is
 * used. Otherwise the system parameters' own fields are used. The merged type is filled field by
 * field, each empty field taking the first non-empty value found, with one service query per task.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.type.TaskExhibitionFieldType;

import java.util.List;

public class TaskExhibitionFieldUtils {
    /**
     * Example: with the show flag off, TASK_EXHIBITION_TWO returns the system parameters' second
     * field even when an activity type is passed in.
     */
    public static String getTaskExhibitionField(Context context, ActivityType activityTypeIntent, SystemParameters systemParameters, List<Task> tasks, TaskExhibitionFieldType fieldNumber) {
        Pair<Boolean, ActivityType> activityTypePair = isShowActivityType(context, activityTypeIntent, systemParameters, tasks);

        if(activityTypePair.first && activityTypePair.second != null){
            return getTaskExhibitionFieldNumber(fieldNumber,systemParameters, activityTypePair.second,false);
        }else{
            return getTaskExhibitionFieldNumber(fieldNumber, systemParameters, activityTypeIntent,true);
        }
    }

    /**
     * isSystemParameter picks the source object. A field type not listed returns null.
     */
    private static String getTaskExhibitionFieldNumber(TaskExhibitionFieldType fieldNumber, SystemParameters systemParameters, ActivityType activityType, boolean isSystemParameter) {
        switch (fieldNumber){
            case TASK_EXHIBITION_ONE:
                return isSystemParameter ? systemParameters.getTaskExhibitionField1() : activityType.getTaskExhibitionField1();
            case TASK_EXHIBITION_TWO:
                return isSystemParameter ? systemParameters.getTaskExhibitionField2() : activityType.getTaskExhibitionField2();
            case TASK_EXHIBITION_THREE:
                return isSystemParameter ? systemParameters.getTaskExhibitionField3() : activityType.getTaskExhibitionField3();
            case TASK_EXHIBITION_FOUR:
                return isSystemParameter ? systemParameters.getTaskExhibitionField4() : activityType.getTaskExhibitionField4();
            default:
                return null;
        }
    }

    /**
     * Returns true with a type only when the show flag is on. The passed-in type takes precedence
     * over one built from the tasks, and the tasks are not queried in that case.
     */
    private static Pair<Boolean, ActivityType> isShowActivityType(Context context, ActivityType activityTypeIntent, SystemParameters systemParameters, List<Task> selectedTasks) {
        if(systemParameters.isShowActivityType()){
            if(activityTypeIntent != null)
                return new Pair<>(true, activityTypeIntent);

            ActivityType activityType = getCurrentActivityTypeByTaskList(context, selectedTasks);
            if(activityType != null)
                return new Pair<>(true, activityType);
        }else{
            return new Pair<>(false , null);
        }

        return new Pair<>(false, null);
    }

    /**
     * Always returns a new, non-null ActivityType. Its fields stay empty when no task has a type
     * with values, so the caller never gets null from here.
     */
    private static ActivityType getCurrentActivityTypeByTaskList(Context context, List<Task> tasks) {
        ActivityType activityType = new ActivityType();

        for (Task task : tasks) {
            ActivityTypeService activityTypeService =
                    new ActivityTypeService(context);

            DataResult<ActivityType> result = activityTypeService.retrieveAllActivityTypeFromTask(String.valueOf(task.getId()));
            for (ActivityType activityTypeQueryResult : result.getQueryResult()) {
                // The check runs before merging, so the loop returns at the next result after all
                // four fields are filled, or at the end if that never happens.
                if(!isTaskExhibitionFieldsOfActivityTypeIsNotEmpty(activityType)){
                    buildActivityTypeByTaskExhbitionFields(activityTypeQueryResult,activityType);
                }else{
                    return activityType;
                }
            }
        }

        return activityType;
    }

    /**
     * True only when all four fields are non-null and non-empty.
     */
    private static boolean isTaskExhibitionFieldsOfActivityTypeIsNotEmpty(ActivityType activityType) {
        return !TextUtils.isEmpty(activityType.getTaskExhibitionField1()) &&
                !TextUtils.isEmpty(activityType.getTaskExhibitionField2()) &&
                !TextUtils.isEmpty(activityType.getTaskExhibitionField3()) &&
                !TextUtils.isEmpty(activityType.getTaskExhibitionField4());
    }

    /**
     * Copies a value only into a field that is still empty, so the first non-empty value seen
     * wins. Example: if the first type has fields 1 and 2 and the second has 2, 3 and 4, the
     * result takes 1 and 2 from the first and 3 and 4 from the second.
     */
    private static void buildActivityTypeByTaskExhbitionFields(ActivityType activityTypeFromDB, ActivityType activityTypeFilled) {
        if(!TextUtils.isEmpty(activityTypeFromDB.getTaskExhibitionField1()) && TextUtils.isEmpty(activityTypeFilled.getTaskExhibitionField1())){
            activityTypeFilled.setTaskExhibitionField1(activityTypeFromDB.getTaskExhibitionField1());
        }

        if(!TextUtils.isEmpty(activityTypeFromDB.getTaskExhibitionField2()) && TextUtils.isEmpty(activityTypeFilled.getTaskExhibitionField2())){
            activityTypeFilled.setTaskExhibitionField2(activityTypeFromDB.getTaskExhibitionField2());
        }

        if(!TextUtils.isEmpty(activityTypeFromDB.getTaskExhibitionField3()) && TextUtils.isEmpty(activityTypeFilled.getTaskExhibitionField3())){
            activityTypeFilled.setTaskExhibitionField3(activityTypeFromDB.getTaskExhibitionField3());
        }

        if(!TextUtils.isEmpty(activityTypeFromDB.getTaskExhibitionField4()) && TextUtils.isEmpty(activityTypeFilled.getTaskExhibitionField4())){
            activityTypeFilled.setTaskExhibitionField4(activityTypeFromDB.getTaskExhibitionField4());
        }
    }
}
