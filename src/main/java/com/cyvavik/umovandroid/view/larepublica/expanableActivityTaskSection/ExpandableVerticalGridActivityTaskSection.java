/*
 * Lays out a group's activity tasks two per row in a collapsible section. It reports half the task
 * count, rounded up, as the item total. Binding a row fills the left cell from index 2r and the
 * right cell from index 2r + 1 in the same way as the list section: name, select-on-tap, icon with
 * default fallback, and status icon. When the second index is past the end, the right cell is made
 * invisible.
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

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalGridActivityTaskSection extends ExpanableActivityTaskSection {

    private List<ActivityTask> list;

    /**
     * The header layout is fixed, and `itemResourceId` must contain the ids read by
     * `ExpanableVerticalGridActivityTaskViewHolder`.
     */
    public ExpandableVerticalGridActivityTaskSection(Activity activity, Task task, String title, List<ActivityTask> list, int itemResourceId,
                                                     SectionedRecyclerViewAdapter sectionAdapter, boolean mustHiddenHeader) {
        super(activity, R.layout.fragment_task_section_header, itemResourceId, title, sectionAdapter, mustHiddenHeader);

        this.list = list;
        this.task = task;
    }

    @Override
    public int getContentItemsTotal() {
        if(expanded) {
            // Ceiling of size / 2. For example, 5 tasks give 2 + 1 = 3 rows, 4 tasks give 2 rows,
            // and an empty list gives 0.
            return list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ExpanableVerticalGridActivityTaskViewHolder(view);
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
    public void onBindItemViewHolder(RecyclerView.ViewHolder basicItemViewHolder, int position) {
        ExpanableVerticalGridActivityTaskViewHolder itemViewHolder = (ExpanableVerticalGridActivityTaskViewHolder) basicItemViewHolder;

        // each row shows two items side by side
        position = position == 0 ? position : position * 2;

        // For row 2 the left cell uses index 4 and the right cell uses index 5. With 5 tasks,
        // index 5 does not exist, so the right cell is hidden below.
        int extraItemPosition = position + 1;
        // Always in range, because the row count is rounded up and the left index of the last row
        // is at most size - 1.
        final ActivityTask activityTask = list.get(position);

        setActivityTaskName(activityTask, itemViewHolder.activityTaskSectionName1);

        itemViewHolder.rootView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTask(activityTask);
            }
        });

        if (itemViewHolder.imgActivityTask1 != null) {

            ImageLoaderListener imageLoaderListener = this.getMultimediaLinksService().createImageLoaderListener(itemViewHolder.progressBar1);

            this.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                    this.systemParameters.getUrlActivityImageDefault(),
                    activityTask.getUrlIconDownload(),
                    itemViewHolder.imgActivityTask1,
                    false,
                    imageLoaderListener,
                    0,
                    this.imageViewDimensionAsGrid,
                    this.imageViewDimensionAsGrid,
                    PicassoService.createPicassoCallback(itemViewHolder.progressBar1)
            );
        }

        // Status for the left cell only. The right cell's status is set inside the branch that
        // knows a second task exists.
        setActivityTaskStatusIcon(activityTask, itemViewHolder.activityStatus1);

        View rootView2 = itemViewHolder.rootView2;

        // False only on the last row of an odd-sized list.
        if (extraItemPosition < list.size()) {

            final ActivityTask activityTaskColumn2 = list.get(extraItemPosition);

            // Only the right cell's image gets the theme's primary colour as its border, and only
            // when that view is a CircleImageView.
            if (itemViewHolder.imgActivityTask2 != null && itemViewHolder.imgActivityTask2 instanceof CircleImageView) {
                ((CircleImageView) itemViewHolder.imgActivityTask2).setBorderColor(getCustomTheme().getComponentsPrimaryColor());
            }

            setActivityTaskName(activityTaskColumn2, itemViewHolder.activityTaskSectionName2);

            // Restores visibility explicitly, because a recycled holder may have been made
            // invisible when it last showed the final odd row.
            rootView2.setVisibility(View.VISIBLE);
            rootView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTask(activityTaskColumn2);
                }
            });
            if (itemViewHolder.imgActivityTask2 != null) {

                ImageLoaderListener imageLoaderListener = this.getMultimediaLinksService().createImageLoaderListener(itemViewHolder.progressBar2);

                this.getMultimediaLinksService().setImageByUrlOrDefaultImage(
                        this.systemParameters.getUrlActivityImageDefault(),
                        activityTaskColumn2.getUrlIconDownload(),
                        itemViewHolder.imgActivityTask2,
                        false,
                        imageLoaderListener,
                        0,
                        this.imageViewDimensionAsGrid,
                        this.imageViewDimensionAsGrid,
                        PicassoService.createPicassoCallback(itemViewHolder.progressBar2)
                );
            }


            setActivityTaskStatusIcon(activityTaskColumn2, itemViewHolder.activityStatus2);

        } else {
            // INVISIBLE keeps the cell's space in the layout, so the lone left cell keeps its
            // width instead of filling the row. Its old listener and contents remain but cannot be
            // seen or tapped.
            rootView2.setVisibility(View.INVISIBLE);
        }
    }
}
