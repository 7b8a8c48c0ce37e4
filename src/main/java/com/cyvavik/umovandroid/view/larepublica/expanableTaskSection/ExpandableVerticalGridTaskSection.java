/*
 * A grid section that puts two tasks side by side in each RecyclerView row. When expanded, the row
 * count is list size divided by two, rounded up, and it is 0 when collapsed. When the
 * expand-or-collapse-all menu flag is active, the menu's expanded value replaces the section's own
 * flag each time items are counted. Binding a row fills the left card from the task at row*2 and
 * the right card from row*2+1, and hides the right card when that index is past the end. Example:
 * with 5 tasks there are 3 rows, and row 2 shows task 4 with the right card invisible.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public class ExpandableVerticalGridTaskSection extends ExpandableTaskSection {

    private List<Task> list;

    /**
     * The activity type is passed up after the base constructor has run, because the base class
     * has no constructor parameter for it.
     */
    public ExpandableVerticalGridTaskSection(String sectionTagIdentifier, Activity activity, ActivityType activityType, String sectionTitle, List<Task> list,  int sectionLayoutId, SectionedRecyclerViewAdapter sectionAdapter, boolean isShowHeaderDataLocationAndTask, String taskExhibitionField1, String taskExhibitionField2, String taskExhibitionField3, String taskExhibitionField4) {
        super(sectionTagIdentifier, activity, R.layout.fragment_task_section_header, sectionLayoutId, sectionTitle, sectionAdapter);
        this.list = list;
        this.showHeaderDataLocationAndTask = isShowHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;
        super.setActivityType(activityType);
    }

    @Override
    public int getContentItemsTotal() {
        // This assignment persists: once the menu value is copied into expanded, it stays after
        // the menu flag is cleared.
        expanded = ExpandOrCollapseAllTasksModel.Companion.getAdjustExpandOrCollapseByMenu() ? ExpandOrCollapseAllTasksModel.Companion.getExpanded() : expanded;
        if(expanded) {
            // Odd sizes get an extra row for the last task alone. For example, 4 tasks give 2 rows
            // and 5 give 3. An empty list gives 0 rows.
            if(list.size() % 2 == 0) {
                return list.size()/2;
            }else {
                return (list.size()/2)+1;
            }
        }
        return 0;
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
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CustomGridCardViewHolder(view);
    }

    // Each row shows two tasks: the ones at position*2 and position*2+1
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CustomGridCardViewHolder itemHolder = (CustomGridCardViewHolder) holder;
        final Task task1;
        final Task task2;
        // Only round image views get a border, coloured with the theme's primary component colour.
        if(itemHolder.imgItem1 != null && itemHolder.imgItem1 instanceof CircleImageView) {
            ((CircleImageView)itemHolder.imgItem1).setBorderColor(this.getCustomTheme().getComponentsPrimaryColor());
        }
        int firstPosition = 0;
        // Both branches give position*2, because row 0 maps to task 0.
        if(position == 0) {
            firstPosition = position;
        }else {
            firstPosition=position*2;
        }
        task1 = list.get(firstPosition);
        this.setValuesToDetails(task1, itemHolder.taskSectionFirstDetail1AsTextView, itemHolder.taskSectionSecondDetail1AsTextView, itemHolder.taskSectionThirthDetail1AsTextView, itemHolder.taskSectionFourthDetail1AsTextView, itemHolder.taskSectionFirstDetail1AsWebView, itemHolder.taskSectionSecondDetail1AsWebView, itemHolder.taskSectionThirthDetail1AsWebView, itemHolder.taskSectionFourthDetail1AsWebView);
        itemHolder.rootView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTask(task1, position);
            }
        });
        if(itemHolder.imgItem1 != null) {
            ImageLoaderListener imageOneLoaderListener = getMultimediaLinksService().createImageLoaderListener(itemHolder.progressBar1);
            MultimediaLinksService multimediaLinksService = getMultimediaLinksService();
            // Loads the task's icon URL, with the configured default image as fallback, sized as a
            // square of imageViewDimensionAsGrid pixels. The progress bar is wired through both
            // the loader listener and the Picasso callback.
            multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task1.getUrlIconDownload(), itemHolder.imgItem1, false, imageOneLoaderListener, 0, imageViewDimensionAsGrid, imageViewDimensionAsGrid, PicassoService.createPicassoCallback(itemHolder.progressBar1));
        }
        this.showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(itemHolder.rootView1, task1);
        View taskSectionContentRootView1 = itemHolder.rootView2;
        int secondPosition = firstPosition+1;
        if(secondPosition < list.size()) {
            task2 = list.get(secondPosition);
            if(itemHolder.imgItem2 != null && itemHolder.imgItem2 instanceof CircleImageView) {
                ((CircleImageView)itemHolder.imgItem2).setBorderColor(this.getCustomTheme().getComponentsPrimaryColor());
            }
            this.setValuesToDetails(task2, itemHolder.taskSectionFirstDetail2AsTextView, itemHolder.taskSectionSecondDetail2AsTextView, itemHolder.taskSectionThirthDetail2AsTextView, itemHolder.taskSectionFourthDetail2AsTextView, itemHolder.taskSectionFirstDetail2AsWebView, itemHolder.taskSectionSecondDetail2AsWebView, itemHolder.taskSectionThirthDetail2AsWebView, itemHolder.taskSectionFourthDetail2AsWebView);
            taskSectionContentRootView1.setVisibility(View.VISIBLE);
            taskSectionContentRootView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTask(task2, position);
                }
            });
            if(itemHolder.imgItem2 != null) {
                ImageLoaderListener imageTwoLoaderListener = getMultimediaLinksService().createImageLoaderListener(itemHolder.progressBar2);
                MultimediaLinksService multimediaLinksService = getMultimediaLinksService();
                multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task2.getUrlIconDownload(), itemHolder.imgItem2, false, imageTwoLoaderListener, 0, imageViewDimensionAsGrid, imageViewDimensionAsGrid, PicassoService.createPicassoCallback(itemHolder.progressBar2));
            }
            this.showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(itemHolder.rootView2, task2);
        }else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the layout. The right
            // card's old click listeners stay attached, but the view cannot be clicked while
            // invisible.
            taskSectionContentRootView1.setVisibility(View.INVISIBLE);
        }

    }

}
