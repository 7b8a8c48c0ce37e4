/*
 * Chooses and builds the section type for one group of tasks from its TaskViewType. Every kind of
 * section receives the same activity, adapter, title, header flag and four exhibition fields. The
 * constructor only stores inputs; each makeSection call builds a new section. Before handing the
 * tasks on, makeSection marks the first one or two tasks when the system parameters ask to show
 * only the first task's data. These flags are set on the Task objects in the caller's own list.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

/**
 * Esta classe é responsavel por montar cada section task de acordo com especificações da section pai(task).
 */
public class ExpandableSectionTaskFactory {

    /**
     * The four exhibition field values are forwarded unchanged to whichever section makeSection
     * builds.
     */
    protected String taskExhibitionField1;
    protected String taskExhibitionField2;
    protected String taskExhibitionField3;
    protected String taskExhibitionField4;
    /**
     * Passed to the built section as its title.
     */
    private String groupDescription;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private boolean showHeaderDataLocationAndTask;
    private List<Task> tasks;
    private Activity activity;
    private String sectionTagIdentifier;
    private TaskViewType viewTaskType;
    private ActivityType activityType;
    private SystemParameters systemParameters;


    public ExpandableSectionTaskFactory(String sectionTagIdentifier,
                                        Activity activity,
                                        ActivityType activityType,
                                        List<Task> tasks,
                                        SectionedRecyclerViewAdapter sectionAdapter,
                                        String groupDescription,
                                        TaskViewType viewTaskType,
                                        boolean showHeaderDataLocationAndTask,
                                        String taskExhibitionField1,
                                        String taskExhibitionField2,
                                        String taskExhibitionField3,
                                        String taskExhibitionField4,
                                        SystemParameters systemParameters) {
        super();
        this.sectionTagIdentifier = sectionTagIdentifier;
        this.tasks = tasks;
        this.activity = activity;
        this.sectionAdapter = sectionAdapter;
        this.groupDescription = groupDescription;
        this.viewTaskType = viewTaskType;
        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;
        this.activityType = activityType;
        this.systemParameters = systemParameters;
    }

    /**
     * When isShowFirstTaskOnlyData is on, it flags the first task to show its data and calls
     * setFirstTaskDisponible(true) on the second. The size checks keep an empty or one-task list
     * from throwing. The same list is returned, and flags are only ever set to true here, so
     * repeated calls give the same result. When the parameter is off, no task is touched.
     */
    private List<Task> getTasksWithShowDetailsOrIfAvailable(){
        if(systemParameters.isShowFirstTaskOnlyData()){
            if(tasks.size() > 0){
                tasks.get(0).setShowTaskDataWhenShowFirstTaskOnlyDataIsTrue(true);
            }

            if(tasks.size() > 1){
                tasks.get(1).setFirstTaskDisponible(true);
            }
        }

        return tasks;
    }

    /**
     * Each branch calls getTasksWithShowDetailsOrIfAvailable once, so the flags are applied
     * whatever section type is chosen. The three CARD types become horizontal card rows that
     * differ only by the type passed on. Banner and list types become vertical sections that
     * differ only by item layout, and GRID_WITH_CARD_50 becomes a grid section.
     */
    public Section makeSection() {
        // A null viewTaskType makes this switch throw NullPointerException before any branch runs.
        switch (viewTaskType) {
            case CARD_100:
                return new ExpandableHorizontalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), TaskViewType.CARD_100, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case CARD_50:
                return new ExpandableHorizontalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), TaskViewType.CARD_50, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case CARD_33:
                return new ExpandableHorizontalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), TaskViewType.CARD_33, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case BANNER:
                return new ExpandableVerticalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_banner, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case LIST_WITHOUT_IMAGE_ONLY_TEXT:
                return new ExpandableVerticalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_without_image, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case LIST_WITH_TEXT_AND_SMALL_IMAGE:
                return new ExpandableVerticalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case LIST_WITH_TEXT_AND_BIG_IMAGE:
                return new ExpandableVerticalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_big_image, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            case GRID_WITH_CARD_50:
                return new ExpandableVerticalGridTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_grid_card, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
            default://DEFAULT é LIST_WITH_TEXT_AND_SMALL_IMAGE
                return new ExpandableVerticalTaskSection(sectionTagIdentifier, activity, activityType, groupDescription, getTasksWithShowDetailsOrIfAvailable(), R.layout.fragment_task_section_item_simple_list_with_small_image, sectionAdapter, showHeaderDataLocationAndTask, taskExhibitionField1, taskExhibitionField2, taskExhibitionField3, taskExhibitionField4);
        }
    }

}
