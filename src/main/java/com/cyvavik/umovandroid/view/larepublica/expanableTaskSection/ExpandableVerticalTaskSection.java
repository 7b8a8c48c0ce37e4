/*
 * A sectioned recycler-view section that shows a titled header with an arrow and, when expanded,
 * one card per task in a vertical list. Its expanded field is toggled by header clicks, but the
 * item count first lets a menu-wide expand or collapse setting override it. Binding a card fills
 * four detail slots through the parent class, wires a click that selects the task, loads the task
 * icon (with a banner variant), and then sets the status and the options menu. After each toggle
 * the section adapter is notified, so it reads the item count again.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

public class ExpandableVerticalTaskSection extends ExpandableTaskSection {

    public ExpandableVerticalTaskSection(String titleParam, Activity activityParam, ActivityType activityTypeParam, String sectionNameParam, List<Task> tasksParam,  int layoutParam, SectionedRecyclerViewAdapter sectionAdapterParam,
                                         boolean showHeaderDataLocationAndTaskParam,  String taskExhibitionField1Param, String taskExhibitionField2Param, String taskExhibitionField3Param, String taskExhibitionField4Param) {
        // The header layout is fixed here, while the item layout comes from the caller; it is also
        // kept in the layout field, which onBindItemViewHolder compares against the banner layout.
        super(titleParam, activityParam, R.layout.fragment_task_section_header, layoutParam, sectionNameParam, sectionAdapterParam);
        this.tasks = tasksParam;
        this.layout = layoutParam;
        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTaskParam;
        this.taskExhibitionField1 = taskExhibitionField1Param;
        this.taskExhibitionField2 = taskExhibitionField2Param;
        this.taskExhibitionField3 = taskExhibitionField3Param;
        this.taskExhibitionField4 = taskExhibitionField4Param;
        super.setActivityType(activityTypeParam);
    }

    private List<Task> tasks;
    private int layout;

    @Override
    public int getContentItemsTotal() {
        // While the menu flag is set, the shared menu state overwrites this section's own expanded
        // value. For example, with the local value false and the menu flag set with expanded true,
        // this returns tasks.size().
        expanded = ExpandOrCollapseAllTasksModel.companion.getAdjustExpandOrCollapseByMenu() ? ExpandOrCollapseAllTasksModel.companion.getExpanded() : expanded;
        // Returning 0 removes only the cards; the header row stays, so the section can still be
        // expanded.
        return expanded ? tasks.size() : 0;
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
        return new ExpandableVerticalTaskCardViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        headerViewHolder.tvTitle.setText(title);
        headerViewHolder.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
        headerViewHolder.line.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));

        // A null title hides the whole header, although the click listener below is still
        // attached.
        if (title == null) {
            headerViewHolder.rootView.setVisibility(View.GONE);
        } else {
            headerViewHolder.rootView.setVisibility(View.VISIBLE);
        }
        headerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu flag must be cleared before toggling. Otherwise the next
                // getContentItemsTotal would overwrite the toggled value with the menu's value,
                // and the click would change nothing.
                ExpandOrCollapseAllTasksModel.companion.clearExpandOrCollapseByMenu();
                expanded = !expanded;
                headerViewHolder.imgArrow.setImageResource(
                        expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
                );
                // The full refresh makes the adapter call getContentItemsTotal again, which adds
                // or removes this section's cards.
                sectionAdapter.notifyDataSetChanged();
            }
        });
        // The arrow is also set on every bind, so a recycled header shows the current state: up
        // when expanded, down when collapsed.
        headerViewHolder.imgArrow.setImageResource(
                expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp
        );
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        final ExpandableVerticalTaskCardViewHolder itemViewHolder = (ExpandableVerticalTaskCardViewHolder) viewHolder;

        ImageView imgItem = itemViewHolder.imgItem;
        // Only circular image views get a border, and it uses the custom theme's primary color.
        if (imgItem != null && imgItem instanceof CircleImageView){
            ((CircleImageView) imgItem).setBorderColor(getCustomTheme().getComponentsPrimaryColor());
        }

        // pos is the index within this section's items, so it maps directly into tasks.
        final Task task = tasks.get(pos);

        super.setValuesToDetails(task, itemViewHolder.taskSectionFirstDetail, itemViewHolder.taskSectionSecondDetail,
                itemViewHolder.taskSectionThirthDetail, itemViewHolder.taskSectionFourthDetail,
                itemViewHolder.taskSectionFirstDetailAsWebView, itemViewHolder.taskSectionSecondDetailAsWebView,
                itemViewHolder.taskSectionThirthDetailAsWebView, itemViewHolder.taskSectionFourthDetailAsWebView);

        final View rootView = itemViewHolder.rootView;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the position captured at bind time along with the task.
                selectedTask(task, pos);
            }
        });

        // Card layouts without an image view skip image loading entirely. The listener and the
        // callback both use this card's own progress bar.
        if (itemViewHolder.imgItem != null) {
            ImageLoaderListener listener = getMultimediaLinksService().createImageLoaderListener(itemViewHolder.progressBar);
            // The banner layout takes its own loading path. Other layouts pass
            // imageViewDimensionAsGrid for both size arguments and false for the flag that the
            // banner path sets to true.
            if (layout == R.layout.fragment_task_section_item_banner){
                inflateImageViewWhenBannerLayout(itemViewHolder, task, listener);
            } else {
                getMultimediaLinksService().
                        setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task.getUrlIconDownload(), itemViewHolder.imgItem,
                                false, listener, 0, imageViewDimensionAsGrid, imageViewDimensionAsGrid, PicassoService.createPicassoCallback(itemViewHolder.progressBar));
            }
        }

        // Status and options menu are set last, after the click listener on rootView is in place.
        setTaskStatus(task, itemViewHolder.taskStatus);
        super.showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(rootView, task);

    }

    /**
     * On extra-large screens the banner height is fixed at 200 dp converted to pixels; at a
     * density of 2.0 that is 400 px. The task description becomes the image's accessibility text,
     * and the load passes zeros for the size arguments.
     */
    private void inflateImageViewWhenBannerLayout(ExpandableVerticalTaskCardViewHolder itemViewHolder, Task task, ImageLoaderListener listener) {
        if (UMovUtils.isXLargeScreen(activity)){
            int desiredHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 200,
                    activity.getResources().getDisplayMetrics());
            itemViewHolder.imgItem.getLayoutParams().height = desiredHeight;
        }
        itemViewHolder.imgItem.setContentDescription(task.getDescription());
        
        getMultimediaLinksService().
                setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task.getUrlIconDownload(), itemViewHolder.imgItem,
                        true, listener, 0, 0, 0,
                        PicassoService.createPicassoCallback(itemViewHolder.progressBar), false);
    }

}
