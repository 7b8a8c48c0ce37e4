/*
 * Base class for a section of a sectioned RecyclerView that shows task cards under a header you
 * can collapse. The constructor loads system parameters, theme, execution state and the
 * suspended-task list once. While binding each card, subclasses call setValuesToDetails,
 * setTaskStatus and showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery. Card text comes from
 * four exhibition-field expressions evaluated for the task, and each value goes to a TextView, or
 * to a WebView when it starts with an HTML marker. A header click flips the expanded flag and
 * refreshes the whole adapter. Selecting a task saves its global position in the TaskListState
 * preferences and then runs the selection validations.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionShowMapDataLocationTaskAndAnaliticalQueryOption;
import com.cyvavik.umovandroid.action.ActionValidationsBeforeSelectTask;
import com.cyvavik.umovandroid.expressions.TaskAttributeRetriever;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SuspendedActivityAndTaskService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.ExpandOrCollapseAllTasksModel;
import com.cyvavik.umovandroid.view.larepublica.HeaderViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.List;

public abstract class ExpandableTaskSection extends Section {

    /**
     * Loaded once in the constructor and used only for lookups by task id, so tasks suspended
     * after this section is built are not flagged until a new section is created.
     */
    private List<SuspendedActivityAndTask> suspendedActivityAndTasks;

    /**
     * Wraps the private "taskListState" preferences file (mode 0, private to the app). Each method
     * opens the preferences again from the context, and every write is committed at once.
     */
    public static class TaskListState {

        private Context context;

        public TaskListState(Context context) {
            this.context = context;
        }

        private SharedPreferences.Editor getEditor() {
            return getSharedPreferences().edit();
        }

        private SharedPreferences getSharedPreferences() {
            return this.context.getSharedPreferences("taskListState", 0);
        }

        /**
         * A collapsed list is stored as the key being present with true, and an expanded one as
         * the key being absent, so mustCollapseTaskList only needs contains().
         */
        private void setTaskListCollapsedOrExpandedState(String nameStateTask,boolean isStateTaskExpanded) {
            SharedPreferences.Editor editor = getEditor();
            if (isStateTaskExpanded) {
                editor.remove(nameStateTask);
            } else {
                editor.putBoolean(nameStateTask, true);
            }
            editor.commit();
        }

        /**
         * Returns 0 when no position has been saved yet.
         */
        public int getTaskListGlobalSelectedPosition() {
            return getSharedPreferences().getInt("taskListGlobalSelectedPosition", 0);
        }

        public boolean mustCollapseTaskList(String nameStateTask) {
            return getSharedPreferences().contains(nameStateTask);
        }

        /**
         * Clears the whole file: the collapse flags and the saved global selected position.
         */
        public void removeTaskListState() {
            SharedPreferences.Editor editor = this.getEditor();
            editor.clear();
            editor.commit();
        }

        public void setTaskListGlobalSelectedPosition(int taskListGlobalSelectedPosition) {
            SharedPreferences.Editor editor = this.getEditor();
            editor.putInt("taskListGlobalSelectedPosition", taskListGlobalSelectedPosition);
            editor.commit();
        }

    }

    /**
     * Holds the selected position that saveTaskListGlobalSelectedPosition writes.
     */
    private TaskListState taskListState;

    private ExecutionState executionState;

    protected SectionedRecyclerViewAdapter sectionAdapter;

    private OperandParser operandParser;

    private MultimediaLinksService multimediaLinksService;

    protected Activity activity;

    /**
     * Starts expanded. The header click toggles it, and subclasses may overwrite it from the
     * expand-or-collapse-all menu state when counting items.
     */
    protected boolean expanded = true;

    /**
     * The dimension is read in pixels and truncated to int. It is used as both the width and the
     * height of grid images.
     */
    protected int imageViewDimensionAsGrid;

    protected String title;

    private String sectionTagIdentifier;

    private CustomTheme customTheme;

    protected SystemParameters systemParameters;

    /**
     * The expression is parsed with a null second argument, and the value's toString is then
     * passed through the euro-sign replacement. The caller must set the current task on
     * TaskAttributeRetriever first, so the expression is evaluated for that task.
     */
    private String getTaskExhibitionFieldOfTask(String taskExhibitionFieldExpression) {
        Object taskExhibitionFieldOfTask = operandParser.parseOperand(taskExhibitionFieldExpression, null).getValue();
        String taskExhibitionFieldOfTaskAsString = taskExhibitionFieldOfTask.toString();
        taskExhibitionFieldOfTaskAsString = AnswerUtils.Companion.replaceEuroSignWithEncodingCorrectWhenHas(taskExhibitionFieldOfTaskAsString);
        return taskExhibitionFieldOfTaskAsString;
    }

    private void hiddenHeader() {
        // With no title, or with tab exhibition, the section shows no header row.
        if (TextUtils.isEmpty(title) || systemParameters.getTaskExhibitionType() == TasksExhibitionType.TAB) {
            super.setHasHeader(false);
        }
    }

    // Global position = items of all previous sections (tags "0".."n-1") + position in this section + 1
    private void saveTaskListGlobalSelectedPosition(int selectedTaskPosition) {
        // Example: tag "2", section "1" with 3 items and section "0" with 4 items, selected
        // position 2, gives 4 + 3 + 2 + 1 = 10. Any exception, such as a tag that is not a number,
        // is printed and nothing is saved.
        try {
            int adapterGlobalPosition = 0;
            int sectionPosition = Integer.parseInt(this.sectionTagIdentifier);
            if (sectionPosition > 0) {
                while (sectionPosition > 0) {
                    sectionPosition -= 1;
                    Section previousSection = sectionAdapter.getSection(String.valueOf(sectionPosition));
                    adapterGlobalPosition +=previousSection.getSectionItemsTotal();
                }
            }
            adapterGlobalPosition+=selectedTaskPosition;
            adapterGlobalPosition+=1;
            taskListState.setTaskListGlobalSelectedPosition(adapterGlobalPosition);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HTML values go to the WebView, loaded with no base URL as UTF-8 text/html, and the TextView
     * is hidden. Other values are set as text, and the TextView is hidden when the text is empty.
     * Either view may be null.
     */
    private void setValueOnTextViewOrWebView( TextView textView, WebView webView, String value) {
        if(showFieldAsWebView(value)) {
            if(webView!=null) {
                webView.loadDataWithBaseURL(null, value, "text/html", "UTF-8", null);
                webView.setVisibility(View.VISIBLE);
            }
            if(textView!=null) {
                textView.setVisibility(View.GONE);
            }
        }else {
            if(textView!=null) {
                textView.setText(value);
            }
            this.hideOrShowTextView(textView);
        }
    }

    private void hideDetailViews(TextView textView, WebView webView) {
        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * The prefix check matches only these exact-case spellings: "<HTML>" and "<!doctype " qualify,
     * but "<Html>" is shown as plain text. A null or empty value is never HTML.
     */
    private boolean showFieldAsWebView(String value) {
        if(TextUtils.isEmpty(value) == false) {
            return (value.startsWith("<HTML>") || value.startsWith("<html>") || value.startsWith("<!DOCTYPE ") || value.startsWith("<!doctype "));
        }
        return false;
    }

    protected boolean showHeaderDataLocationAndTask;

    protected String taskExhibitionField1;

    protected String taskExhibitionField2;

    protected String taskExhibitionField3;

    protected String taskExhibitionField4;

    /**
     * Returns true as soon as one suspended entry has the same task id as the given task.
     */
    private boolean verifiyIfExistsActivityAndTasksSuspended(Task currentTask){
        for(SuspendedActivityAndTask suspendedTask : suspendedActivityAndTasks){
            if((suspendedTask.getTaskId() == currentTask.getId())){
                return true;
            }
        }
        return false;
    }

    protected ActivityType activityType;

    public ActivityType getActivityType() {
        return activityType;
    }

    public CustomTheme getCustomTheme() {
        return this.customTheme;
    }

    public MultimediaLinksService getMultimediaLinksService() {
        return this.multimediaLinksService;
    }

    public SystemParameters getSystemParameters() {
        return systemParameters;
    }

    /**
     * A null view is ignored. Otherwise the view is visible only when its current text is not
     * empty.
     */
    protected void hideOrShowTextView(TextView textView) {
        if (textView == null) {
            return;
        }
        if(TextUtils.isEmpty(textView.getText())){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.tvTitle.setText(title);
        headerViewHolder.tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.gray_5));
        headerViewHolder.line.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));

        headerViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual header click ends any expand-or-collapse-all choice made from the menu,
                // so the toggled flag is not overwritten when items are counted again.
                ExpandOrCollapseAllTasksModel.Companion.clearExpandOrCollapseByMenu();
                expanded = !expanded;
                headerViewHolder.imgArrow.setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp);
                // Refreshes the whole adapter so each section's item count, which depends on
                // expanded, is read again.
                sectionAdapter.notifyDataSetChanged();
            }
        });

        headerViewHolder.imgArrow.setImageResource(expanded ? R.drawable.ic_keyboard_arrow_up_black_18dp : R.drawable.ic_keyboard_arrow_down_black_18dp);
    }

    /**
     * Each service is read once here, so later changes to parameters, theme, execution state or
     * suspensions are not seen by this instance.
     */
    public ExpandableTaskSection(String sectionTagIdentifier, Activity activity, int headerResourceId, int sectionLayoutId, String sectionTitle, SectionedRecyclerViewAdapter sectionAdapter) {
        super(headerResourceId, sectionLayoutId);
        this.sectionTagIdentifier = sectionTagIdentifier;
        this.activity = activity;
        Resources r = this.activity.getResources();
        this.imageViewDimensionAsGrid = (int) r.getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
        this.systemParameters = (new SystemParametersService(activity)).getSystemParameters();
        this.customTheme = (new CustomThemeService(activity)).getCustomTheme();
        this.multimediaLinksService = new MultimediaLinksService(activity);
        this.operandParser = new OperandParser(activity, TaskExecutionManager.getInstance());
        this.title = sectionTitle;
        this.sectionAdapter = sectionAdapter;
        ExecutionStateService executionStateService = new ExecutionStateService(this.activity);
        this.executionState = executionStateService.getExecutionState();
        this.taskListState = new TaskListState(this.activity);
        this.suspendedActivityAndTasks = new SuspendedActivityAndTaskService(activity).retrieveAll().getQueryResult();
        // Must run last, because it reads title and systemParameters, which are set above.
        this.hiddenHeader();
    }

    /**
     * The position is saved before the validation action runs, so it is stored even if the
     * validations go on to refuse the selection.
     */
    public void selectedTask(Task selectedTask, int selectedTaskPosition) {
        this.saveTaskListGlobalSelectedPosition(selectedTaskPosition);
        new ActionValidationsBeforeSelectTask(this.activity, this.activityType, 1, selectedTask).executeOnCurrentThread();
    }

    public void setActivityType(ActivityType activityType) {
        this.activityType = activityType;
    }

    /**
     * The first matching case wins. A task holding the incomplete item gets the alert icon even if
     * it is also suspended. Then comes the green icon for suspended tasks, then the completed icon
     * only when the parameter is on and the task has some execution. Otherwise the icon is hidden.
     */
    protected void setTaskStatus(Task task, ImageView statusImageView) {
        if (executionState.getIncompleteItemTaskId() == task.getId()) {
            statusImageView.setImageBitmap(BitmapStaticIcons.alertIcon);
            statusImageView.setVisibility(View.VISIBLE);
        }else if(this.verifiyIfExistsActivityAndTasksSuspended(task)){
            statusImageView.setImageBitmap(BitmapStaticIcons.alertGreenIcon);
            statusImageView.setVisibility(View.VISIBLE);
        }else if (systemParameters.isShowAlertIconOnTaskWithSomeExecution() && task.isHasSomeActivityTaskExecuted()) {
            statusImageView.setImageBitmap(BitmapStaticIcons.completedIcon);
            statusImageView.setVisibility(View.VISIBLE);
        } else {
            statusImageView.setVisibility(View.GONE);
        }
    }

    protected void setValuesOnTaskCard(Task task, TextView taskSectionFirstDetail, TextView taskSectionSecondDetail, TextView taskSectionThirdDetail, TextView taskSectionFourthDetail, WebView taskSectionFirstDetailAsWebView, WebView taskSectionSecondDetailAsWebView, WebView taskSectionThirdDetailAsWebView, WebView taskSectionFourthDetailAsWebView) {
        // The current task is set for the four evaluations only and is reset to null afterwards,
        // so expression parsing elsewhere does not see this card's task.
        TaskAttributeRetriever.setCurrentTaskFromTaskListAdapter(task);
        String firstDetail = this.getTaskExhibitionFieldOfTask(taskExhibitionField1);
        String secondDetail = this.getTaskExhibitionFieldOfTask(taskExhibitionField2);
        String thirdDetail = this.getTaskExhibitionFieldOfTask(taskExhibitionField3);
        String fourthDetail = this.getTaskExhibitionFieldOfTask(taskExhibitionField4);

        this.setValueOnTextViewOrWebView(taskSectionFirstDetail, taskSectionFirstDetailAsWebView, firstDetail);
        this.setValueOnTextViewOrWebView(taskSectionSecondDetail, taskSectionSecondDetailAsWebView, secondDetail);
        this.setValueOnTextViewOrWebView(taskSectionThirdDetail, taskSectionThirdDetailAsWebView, thirdDetail);
        this.setValueOnTextViewOrWebView(taskSectionFourthDetail, taskSectionFourthDetailAsWebView, fourthDetail);
        TaskAttributeRetriever.setCurrentTaskFromTaskListAdapter(null);

    }

    /**
     * When show-first-task-only is on, only tasks flagged to show their data get the full card.
     * Other tasks get a localized notice chosen by isFirstTaskDisponible. When the parameter is
     * off, every task gets the full card.
     */
    protected void setValuesToDetails(Task task, TextView taskSectionFirstDetail, TextView taskSectionSecondDetail, TextView taskSectionThirdDetail, TextView taskSectionFourthDetail, WebView taskSectionFirstDetailAsWebView, WebView taskSectionSecondDetailAsWebView, WebView taskSectionThirdDetailAsWebView, WebView taskSectionFourthDetailAsWebView) {
        if (systemParameters.isShowFirstTaskOnlyData()) {
            if (task.isShowTaskDataWhenShowFirstTaskOnlyDataIsTrue()) {
                this.setValuesOnTaskCard(task, taskSectionFirstDetail, taskSectionSecondDetail, taskSectionThirdDetail, taskSectionFourthDetail, taskSectionFirstDetailAsWebView, taskSectionSecondDetailAsWebView, taskSectionThirdDetailAsWebView, taskSectionFourthDetailAsWebView);
            } else {
                // Only the first detail view receives the placeholder text; the other views and
                // WebViews are cleared and hidden.
                if (task.isFirstTaskDisponible()) {
                    taskSectionFirstDetail.setText(LanguageService.getValue(activity, "availableSoon"));
                } else {
                    taskSectionFirstDetail.setText(LanguageService.getValue(activity, "availableTaskAfterExecutePrior"));
                }
                taskSectionFirstDetail.setVisibility(View.VISIBLE);
                this.hideDetailViews(null, taskSectionFirstDetailAsWebView);
                this.hideDetailViews(taskSectionSecondDetail, taskSectionSecondDetailAsWebView);
                this.hideDetailViews(taskSectionThirdDetail, taskSectionThirdDetailAsWebView);
                this.hideDetailViews(taskSectionFourthDetail, taskSectionFourthDetailAsWebView);
            }
        } else {
            this.setValuesOnTaskCard(task, taskSectionFirstDetail, taskSectionSecondDetail, taskSectionThirdDetail, taskSectionFourthDetail, taskSectionFirstDetailAsWebView, taskSectionSecondDetailAsWebView, taskSectionThirdDetailAsWebView, taskSectionFourthDetailAsWebView);
        }
    }

    /**
     * The listener captures this task, so each bind replaces the previous one. Returning true
     * consumes the long press, so no normal click follows it.
     */
    public void showOptionsMenuFromMapDataLocationTaskAndAnaliticalQuery(View taskSectionHeaderContentRootView, final Task task) {
        taskSectionHeaderContentRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionShowMapDataLocationTaskAndAnaliticalQueryOption action = new ActionShowMapDataLocationTaskAndAnaliticalQueryOption(activity, task, getActivityType());
                action.execute();

                return true;
            }
        });
    }

}
