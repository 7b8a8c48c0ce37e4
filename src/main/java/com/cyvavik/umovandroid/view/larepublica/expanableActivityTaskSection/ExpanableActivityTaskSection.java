/*
 * Binds a list of activity tasks into one collapsible section of a sectioned RecyclerView, with a
 * clickable header, per-item status icons and tap-to-select behaviour. Subclasses supply the item
 * count, the view holders and the item binding. This base class holds what they share: the
 * expanded flag, the configuration read at construction, the parent task, and the helpers that set
 * an item's name, set its status icon and start the selection action. Toggling the header flips
 * `expanded` and refreshes the adapter, which makes each subclass report zero items while
 * collapsed.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionSelectTasksFromSelectedActivityTask;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

public abstract class ExpanableActivityTaskSection extends StatelessSection {
    /**
     * Starts true and changes only in the header click handler, so a section built with its header
     * hidden always stays expanded.
     */
    protected boolean expanded = true;
    protected Activity activity;
    protected String title;
    protected SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Never assigned here; each subclass constructor sets it after `super`, and `selectedTask` and
     * `setActivityTaskStatusIcon` read it.
     */
    protected Task task;
    /**
     * Pixel size from a dimension resource, truncated to int. Subclasses use it as both the target
     * width and the target height of item icons.
     */
    protected int imageViewDimensionAsGrid;

    protected SystemParameters systemParameters;
    private CustomTheme customTheme;
    private MultimediaLinksService multimediaLinksService;
    protected boolean mustHiddenHeader;

    protected ExecutionState executionState;

    public ExpanableActivityTaskSection(Activity activity, int headerResourceId, int itemResourceId, String name,
                                        SectionedRecyclerViewAdapter sectionAdapter, boolean mustHiddenHeader) {
        super(headerResourceId, itemResourceId);
        this.activity = activity;
        this.title = name;
        this.sectionAdapter = sectionAdapter;
        this.imageViewDimensionAsGrid = (int) activity.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);

        // System parameters, theme and execution state are read once here and never refreshed by
        // this class, so later changes show only in a newly built section.
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        this.customTheme = new CustomThemeService(activity).getCustomTheme();
        this.multimediaLinksService = new MultimediaLinksService(activity);
        this.mustHiddenHeader = mustHiddenHeader;
        this.executionState = new ExecutionStateService(activity).getExecutionState();
        // Runs last, after `mustHiddenHeader` has been stored, because it reads that field.
        hiddenHeader();
    }

    private void hiddenHeader(){
        if(mustHiddenHeader) {
            // With no header the library renders no header row, so `onBindHeaderViewHolder` and
            // its collapse toggle never run for this section.
            super.setHasHeader(false);
        }
    }

    public CustomTheme getCustomTheme() {
        return customTheme;
    }


    public MultimediaLinksService getMultimediaLinksService() {
        return multimediaLinksService;
    }

    public SystemParameters getSystemParameters() {
        return systemParameters;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {

        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

        headerViewHolder.tvTitle.setText(title);
        headerViewHolder.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
        headerViewHolder.line.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));

        // The listener closes over this holder instance, so a recycled header gets a fresh
        // listener on each bind.
        headerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                expanded = !expanded;
                headerViewHolder.imgArrow
                        .setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp);
                // Refreshing the whole adapter makes it query `getContentItemsTotal` again, which
                // now returns zero or the full count depending on `expanded`.
                sectionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the section's parent task together with the tapped activity task, so `task` must
     * already be set by the subclass before any item can be clicked.
     */
    public void selectedTask(ActivityTask activityTask) {
        ActionSelectTasksFromSelectedActivityTask actionSelectTasksFromSelectedSection
                = new ActionSelectTasksFromSelectedActivityTask(activity, this.task, activityTask);
        actionSelectTasksFromSelectedSection.execute();
    }

    protected void setActivityTaskName(ActivityTask activityTask, TextView activityTaskStatus) {
        activityTaskStatus.setTextColor(ContextCompat.getColor(activity, R.color.black_1));
        activityTaskStatus.setText(activityTask.getDescription());
    }

    /**
     * Checks run in priority order and the first match wins: the item recorded as incomplete in
     * the execution state, then a suspendable incomplete item, then a mandatory item. Each branch
     * sets visibility, so a recycled view never keeps an icon from an earlier binding.
     */
    protected void setActivityTaskStatusIcon(ActivityTask activityTask, ImageView imageView) {
        // Matches only when both the stored task id and the stored activity id equal this
        // section's task and this item.
        if(this.executionState.getIncompleteItemTaskId() == this.task.getId()
                && this.executionState.getIncompleteItemActivityId() == activityTask.getId()){
            imageView.setImageBitmap(BitmapStaticIcons.alertIcon);
            imageView.setVisibility(View.VISIBLE);
        } else if(activityTask.canSuspendExecution() && activityTask.isIncompleted()) {
            imageView.setImageBitmap(BitmapStaticIcons.alertGreenIcon);
            imageView.setVisibility(View.VISIBLE);
        } else if (activityTask.isMandatory()) {
            imageView.setImageBitmap(BitmapStaticIcons.mandatoryIcon);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the icon takes up no layout space when none applies.
            imageView.setVisibility(View.GONE);
        }
    }

}
