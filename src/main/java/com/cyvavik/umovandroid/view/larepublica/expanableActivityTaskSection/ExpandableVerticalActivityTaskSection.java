/*
 * Shows each activity task of a group as its own row in a collapsible section. It reports every
 * task as an item while expanded and none while collapsed. Binding a row fills in the name, a
 * click listener that selects the task, the icon loaded from the task's URL with the system
 * default image as fallback, and the status icon.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalActivityTaskSection extends ExpanableActivityTaskSection {

    private List<ActivityTask> activityTaskList;

    public ExpandableVerticalActivityTaskSection(Activity activity, Task task, String groupDescription, List<ActivityTask> activityTaskList, int actityTaskLayoutResourceId, SectionedRecyclerViewAdapter sectionAdapter,
                                                 boolean mustHiddenHeader) {
        // The header layout is fixed. Only the item layout comes from the caller and must contain
        // the ids that `ExpanableVerticalActivityTaskViewHolder` looks up.
        super(activity, R.layout.fragment_task_section_header, actityTaskLayoutResourceId, groupDescription, sectionAdapter, mustHiddenHeader);
        this.activityTaskList = activityTaskList;
        this.task = task;
    }

    @Override
    public int getContentItemsTotal() {
        // One adapter item per task. For example, seven tasks give seven rows while expanded and
        // zero while collapsed, which hides them without removing the section.
        return expanded ? this.activityTaskList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ExpanableVerticalActivityTaskViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new FooterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(activity, view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ExpanableVerticalActivityTaskViewHolder itemViewHolder = (ExpanableVerticalActivityTaskViewHolder) viewHolder;
        // The position is relative to this section, so it indexes the list directly.
        final ActivityTask activityTask = activityTaskList.get(position);

        setActivityTaskName(activityTask, itemViewHolder.activityTaskExhibitionDescription);

        // A new listener is set on each bind, so a recycled row always selects the task it now
        // shows.
        itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTask(activityTask);
            }
        });

        // Skipped when the item layout has no image view with that id.
        if (itemViewHolder.imgItem != null) {

            // The listener and the callback both receive this row's progress bar, so the loader
            // can drive that indicator while the image loads.
            ImageLoaderListener imageLoaderListener = this.getMultimediaLinksService().createImageLoaderListener(itemViewHolder.progressBar);

            this.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                    this.systemParameters.getUrlActivityImageDefault(),
                    activityTask.getUrlIconDownload(),
                    itemViewHolder.imgItem,
                    false,
                    imageLoaderListener,
                    0,
                    this.imageViewDimensionAsGrid,
                    this.imageViewDimensionAsGrid,
                    PicassoService.createPicassoCallback(itemViewHolder.progressBar)
            );
        }

        // Called after the image setup, and on every bind, so a recycled row's status icon always
        // matches the current task.
        setActivityTaskStatusIcon(activityTask, itemViewHolder.activityStatus);
    }
}
