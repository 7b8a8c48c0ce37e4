/*
 * Chooses the section type for a group of activity tasks from the requested view type and builds
 * it. The constructor only stores its arguments. `makeSection` then passes them unchanged to
 * either the grid section, with the card item layout, or the list section, with the list item
 * layout.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.ActivityTaskViewType;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableSectionActivityTaskFactory {

    private Activity activity;
    private String groupDescription;
    private List<ActivityTask> activityTaskList;
    private ActivityTaskViewType activityTaskViewType;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private Task task;
    private boolean mustHiddenHeader;

    public ExpandableSectionActivityTaskFactory(Activity activity, Task task, List<ActivityTask> activityTaskList, SectionedRecyclerViewAdapter sectionAdapter, String groupDescription, ActivityTaskViewType activityTaskViewType, boolean mustHiddenHeader) {
        this.activityTaskList = activityTaskList;
        this.activity = activity;
        this.sectionAdapter = sectionAdapter;
        this.groupDescription = groupDescription;
        this.activityTaskViewType = activityTaskViewType;
        this.task = task;
        this.mustHiddenHeader = mustHiddenHeader;
    }

    /**
     * The grid section packs two tasks into each row, so it is given the card layout whose holder
     * has two cells.
     */
    private Section buildGridLayout() {
        return new ExpandableVerticalGridActivityTaskSection(activity, task, groupDescription, activityTaskList, R.layout.activity_task_section_item_card, sectionAdapter, mustHiddenHeader);
    }

    /**
     * One task per row, using the list item layout that matches the single-column holder.
     */
    private Section buildListLayout() {
        return new ExpandableVerticalActivityTaskSection(activity, task, groupDescription, activityTaskList, R.layout.activity_task_section_item_list, sectionAdapter, mustHiddenHeader);
    }

    /**
     * Only GRID selects the grid section. LIST and any other value fall through to the list
     * layout, so a new enum constant shows as a list until it gets a case here.
     */
    public Section makeSection() {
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
