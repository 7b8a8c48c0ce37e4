/*
 * Builds one expandable section that shows its tasks as a horizontal row of cards, each sized to a
 * fraction of the screen width chosen by the view type. The constructor stores the tasks and view
 * type, derives the width divisor, copies display settings into inherited fields, and then builds
 * every card at once through loadViews. When the adapter binds the section's only content item,
 * onBindItemViewHolder moves those same card views into the holder's container, so cards are
 * created once and reused on every bind. Expansion state decides whether that row exists.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.CardObject;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.FooterViewHolder;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandableHorizontalTaskSection extends ExpandableTaskSection {

    /**
     * Number of cards meant to fit across the screen: 3 for CARD_33, 2 for CARD_50 and 1 for every
     * other type.
     */
    private int widthDivision;
    /**
     * Cards built by loadViews, in task order. The list is filled during construction and only
     * read by onBindItemViewHolder.
     */
    private List<CardObject> cardsObjects = new ArrayList<CardObject>();
    private TaskViewType viewTaskType;
    private List<Task> list;

    public ExpandableHorizontalTaskSection(String itemSectionClickIdentifier,
                                           Activity activity,
                                           ActivityType activityType,
                                           String title,
                                           List<Task> list,
                                           TaskViewType viewTaskType,
                                           SectionedRecyclerViewAdapter sectionAdapter,
                                           boolean showHeaderDataLocationAndTask,
                                           String taskExhibitionField1,
                                           String taskExhibitionField2,
                                           String taskExhibitionField3,
                                           String taskExhibitionField4){
        super(itemSectionClickIdentifier,
                activity,
                R.layout.fragment_task_section_header,
                R.layout.horizontal_scroll_view,
                title, sectionAdapter);
        this.list = list;
        this.viewTaskType = viewTaskType;
        if (viewTaskType == TaskViewType.CARD_33) {
            widthDivision = 3;
        } else if (viewTaskType == TaskViewType.CARD_50) {
            widthDivision = 2;
        } else {
            widthDivision = 1;
        }
        this.showHeaderDataLocationAndTask = showHeaderDataLocationAndTask;
        this.taskExhibitionField1 = taskExhibitionField1;
        this.taskExhibitionField2 = taskExhibitionField2;
        this.taskExhibitionField3 = taskExhibitionField3;
        this.taskExhibitionField4 = taskExhibitionField4;
        // All settings are assigned before loadViews runs last, since it reads list, viewTaskType
        // and inherited state while building the cards.
        super.setActivityType(activityType);

        loadViews();
    }

    /**
     * Returns the card width in pixels: the display width minus a margin, divided by
     * widthDivision. The margin is 30 when every task fits across and 70 otherwise; "fits" means a
     * size up to the divisor, or exactly one in the default case. On a 1080-pixel display, CARD_33
     * with 3 tasks gives (1080 - 30) / 3 = 350, and with 5 tasks gives (1080 - 70) / 3 = 336 after
     * integer division. An empty list takes the 30 margin for CARD_33 and CARD_50 but 70 in the
     * default branch.
     */
    private int getCardWidthByTaskListSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        switch (viewTaskType) {
            case CARD_33:
                if (list.size() <= 3) {
                    width = width - 30;
                    return width / widthDivision;
                } else {
                    width = width - 70;
                    return width / widthDivision;
                }
            case CARD_50:
                if (list.size() <= 2) {
                    width = width - 30;
                    return width / widthDivision;
                } else {
                    width = width - 70;
                    return width / widthDivision;
                }
            // Covers CARD_100 and any other type, all of which use a divisor of 1.
            default:
                if (list.size() == 1) {
                    width = width - 30;
                    return width / widthDivision;
                } else {
                    width = width - 70;
                    return width / widthDivision;
                }
        }
    }

    /**
     * Inflates one card per task, sizes it, and fills its image, status and detail slots. It then
     * wires the card's click and options menu and records it in cardsObjects. Called only from the
     * constructor.
     */
    private void loadViews() {
        final int cardWidth = getCardWidthByTaskListSize();

        for(final Task task : list){
            CardObject cardObject = new CardObject();

            CardView cardView = null;
            // CARD_100 has its own card layout, while CARD_50 and CARD_33 share one layout and
            // differ only in width.
            if (viewTaskType == TaskViewType.CARD_100) {
                // Inflating with a null parent drops the layout's root layout parameters, so
                // explicit params are set just below.
                cardView = (CardView) activity.getLayoutInflater().inflate(R.layout.fragment_task_section_item_card100, null);
            } else {
                cardView = (CardView) activity.getLayoutInflater().inflate(R.layout.fragment_task_section_item_card55_and33, null);
            }
            // Every card gets the same computed width and takes the container's full height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            cardView.setLayoutParams(params);
            final TextView taskSectionFirstDetail = ((TextView) cardView.findViewById(R.id.taskSectionFirstDetail));
            final TextView taskSectionSecondDetail = ((TextView) cardView.findViewById(R.id.taskSectionSecondDetail));
            final TextView taskSectionThirdDetail = ((TextView) cardView.findViewById(R.id.taskSectionThirdDetail));
            final TextView taskSectionFourthDetail = ((TextView) cardView.findViewById(R.id.taskSectionFourthDetail));

            final WebView taskSectionFirstDetailAsWebView = ((WebView) cardView.findViewById(R.id.taskSectionFirstDetailAsWebView));
            final WebView taskSectionSecondDetailAsWebView = ((WebView) cardView.findViewById(R.id.taskSectionSecondDetailAsWebView));
            final WebView taskSectionThirthDetailAsWebView = ((WebView) cardView.findViewById(R.id.taskSectionThirdDetailAsWebView));
            final WebView taskSectionFourthDetailAsWebView = ((WebView) cardView.findViewById(R.id.taskSectionFourthDetailAsWebView));

            final ImageView imgItem = cardView.findViewById(R.id.imgItem);
            final ImageView taskStatusImageView = cardView.findViewById(R.id.taskStatus);
            final ProgressBar progressBar = (ProgressBar) cardView.findViewById(R.id.taskSectionProgressBar);
            // The card's progress bar is handed to both the loader listener and the Picasso
            // callback for this icon load. The default image URL from systemParameters is passed
            // along with the task's own icon URL.
            ImageLoaderListener imageLoaderListener = super.getMultimediaLinksService().createImageLoaderListener(progressBar);
            getMultimediaLinksService().setImageByUrlOrDefaultImage(systemParameters.getUrlLocationImageDefault(), task.getUrlIconDownload(), imgItem, false, imageLoaderListener, 0, this.imageViewDimensionAsGrid, this.imageViewDimensionAsGrid, PicassoService.createPicassoCallback(progressBar));
            setTaskStatus(task, taskStatusImageView);

            setValuesToDetails(task, taskSectionFirstDetail, taskSectionSecondDetail, taskSectionThirdDetail, taskSectionFourthDetail, taskSectionFirstDetailAsWebView, taskSectionSecondDetailAsWebView, taskSectionThirthDetailAsWebView, taskSectionFourthDetailAsWebView);


            // The click handler captures this iteration's task, so each card passes its own task
            // to selectedTask, with 0 as the second argument.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTask(task, 0);
                }
            });

            // Sets a 100-pixel minimum width on top of the computed layout width.
            cardView.setMinimumWidth(100);
            // Only the card, image and four text views are recorded; the WebViews and status image
            // stay reachable only through the card itself.
            cardObject.setCardView(cardView);
            cardObject.setImageView(imgItem);
            cardObject.setTextView1(taskSectionFirstDetail);
            cardObject.setTextView2(taskSectionSecondDetail);
            cardObject.setTextView3(taskSectionThirdDetail);
            cardObject.setTextView4(taskSectionFourthDetail);
            cardsObjects.add(cardObject);

            showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(cardView, task);
        }
    }

    /**
     * When the menu-wide expand-or-collapse flag is set, the global expanded value overwrites this
     * section's own state; otherwise the current state is kept. The section then has one content
     * item, the whole card row, when expanded and none when collapsed.
     */
    @Override
    public int getContentItemsTotal() {
        expanded = ExpandOrCollapseAllTasksModel.Companion.getAdjustExpandOrCollapseByMenu()? ExpandOrCollapseAllTasksModel.Companion.getExpanded(): expanded;
        return expanded ? 1 : 0;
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
        return new ExpandableHorizontalTaskCardViewHolder(view);
    }

    /**
     * Rebinds the single row by clearing the container and adding every stored card in task order.
     * Position is ignored because there is only one item.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ExpandableHorizontalTaskCardViewHolder expandableHorizontalTaskCardViewHolder = (ExpandableHorizontalTaskCardViewHolder) itemHolder;
        LinearLayout elementsContainer = expandableHorizontalTaskCardViewHolder.elementsContainer;
        elementsContainer.removeAllViews();

        for(CardObject cardObject : cardsObjects){
            View card = cardObject.getCardView();
            // The same card views are reused across binds and holders, so a card may still sit in
            // an earlier container. A view can have only one parent, and addView throws
            // IllegalStateException otherwise, so the card is detached first.
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            elementsContainer.addView(card);
        }
    }

}
