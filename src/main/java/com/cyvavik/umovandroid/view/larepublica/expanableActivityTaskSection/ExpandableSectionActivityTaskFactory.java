package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;

import g.c.a.a.a_2;
import g.c.a.a.b_2;

import java.util.List;

/**
 * Picks the list or grid section for a group of activity tasks from the configured view type.
 */
public class ExpandableSectionActivityTaskFactory {

    private Activity activity;
    private String groupDescription;
    private List<ActivityTask> activityTaskList;
    private ActivityTaskViewType activityTaskViewType;
    private b_2 sectionAdapter;
    private Task task;
    private boolean mustHiddenHeader;

    public ExpandableSectionActivityTaskFactory(Activity activity, Task task, List<ActivityTask> activityTaskList, b_2 sectionAdapter, String groupDescription, ActivityTaskViewType activityTaskViewType, boolean mustHiddenHeader) {
        this.activityTaskList = activityTaskList;
        this.activity = activity;
        this.sectionAdapter = sectionAdapter;
        this.groupDescription = groupDescription;
        this.activityTaskViewType = activityTaskViewType;
        this.task = task;
        this.mustHiddenHeader = mustHiddenHeader;
    }

    private a_2 buildGridLayout() {
        return new ExpandableVerticalGridActivityTaskSection(activity, task, groupDescription, activityTaskList, R.layout.activity_task_section_item_card, sectionAdapter, mustHiddenHeader);
    }

    private a_2 buildListLayout() {
        return new ExpandableVerticalActivityTaskSection(activity, task, groupDescription, activityTaskList, R.layout.activity_task_section_item_list, sectionAdapter, mustHiddenHeader);
    }

    /**
     * Any view type other than GRID, including values added later, falls back to the list layout.
     * A null view type throws in the switch.
     */
    public a_2 makeSection() {
        switch (activityTaskViewType) {
            case LIST:
                return buildListLayout();
            case GRID:
                return buildGridLayout();
            default:
                return buildListLayout();
        }
    }
}
