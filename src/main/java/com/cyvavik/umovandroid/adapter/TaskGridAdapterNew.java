/*
 * Shows tasks in a grid with sticky section headers, reusing list logic from its parent adapter.
 * When the layout's view type is 0, manageHeadersTasks removes the header-only entries and marks
 * the task after each one with a flag and its label. It then persists view type 1 so the rewrite
 * happens once. getHeaderId groups each position under the nearest flagged task at or before it,
 * and getHeaderView shows that task's grouping label. Each cell opens its task from the task icon
 * and opens a menu of task options from the options icon.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.cyvavik.ability.R;
import com.cyvavik.umovandroid.action.ActionSelectTaskFromList;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Listable;
import com.cyvavik.umovandroid.model.Task;

import java.util.Iterator;
import java.util.List;

public class TaskGridAdapterNew extends TaskListAdapterNew implements StickyGridHeadersSimpleAdapter {

    /**
     * Position of the last flagged task seen by getHeaderId, carried across calls so that the
     * positions after it share its header id.
     */
    private long lastHeaderId;

    public TaskGridAdapterNew(Activity activity, List<Task> tasks, boolean reportTasks, boolean showHeaderDropList, ActivityType activityType) {
        super(activity, null, tasks, reportTasks, showHeaderDropList, activityType, false, true);
    }

    private View.OnClickListener getTaskOptionsClickListener(Task task) {
        return new TaskOptionsClickListener(this, task);
    }

    /**
     * Example: [header "A", t1, t2, header "B", t3] becomes [t1, t2, t3], with t1 flagged and
     * labelled "A", t3 flagged and labelled "B", and t2's label cleared. A header directly after
     * another header overwrites the pending label, so only the later one is applied. Tasks before
     * the first header also get a null label.
     */
    @Override
    protected void manageHeadersTasks() {
        if (llt.getTypeViewListTasks() == 0) {
            String descriptionHeader = null;
            for (Iterator<Task> it = tasks.iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.isOnlyHeader()) {
                    descriptionHeader = task.getGroupingField();
                    // Removal goes through the iterator so the list can change while it is being
                    // walked.
                    it.remove();
                } else {
                    if (descriptionHeader != null) {
                        task.setOnlyHeader(true);
                        task.setGroupingField(descriptionHeader);
                    } else {
                        task.setGroupingField(null);
                    }
                    // Only the first task after a removed header takes its grouping
                    descriptionHeader = null;
                }
            }

            // Persists the changed view type of the task list
            llt.setTypeViewListTasks(1);
            layoutListTasksService.update(llt);
        }
    }

    /**
     * Example: with flagged tasks at positions 0 and 2, asking for positions 0, 1 and 2 in turn
     * returns 0, 0 and 2. The answer for an unflagged position depends on which positions were
     * asked before it.
     */
    @Override
    public long getHeaderId(int position) {
        if (getItem(position).isOnlyHeader()) {
            lastHeaderId = position;
        }
        return lastHeaderId;
    }

    /**
     * A fresh header layout is inflated on each call rather than reusing convertView. Its text is
     * the grouping label of the task at the given position, and setHeaderView from the parent
     * adapter then applies to it.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.task_grid_header, null);

        TextView header = (TextView) layout.findViewById(R.id.taskGridHeaderDescription);

        Task task = getItem(position);
        header.setText(task.getGroupingField());
        setHeaderView(header, task);

        return layout;
    }

    /**
     * Child views are looked up once per inflated cell. Content and both click listeners are set
     * on every call, so a recycled cell acts for the task it now shows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Task task = getItem(position);
        GridItemHolder gridItemHolder = null;

        if (convertView == null || convertView.getTag() == null) {
            gridItemHolder = new GridItemHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.task_list_view_item_as_grid, null);

            gridItemHolder.taskIcon = (ImageView) convertView.findViewById(R.id.task_icon);
            gridItemHolder.overIcon = (ImageView) convertView.findViewById(R.id.task_over_icon);
            gridItemHolder.locationDescription = (TextView) convertView.findViewById(R.id.locationDescription);
            gridItemHolder.locationAddress = (TextView) convertView.findViewById(R.id.locationAddress);
            gridItemHolder.observation = (TextView) convertView.findViewById(R.id.taskObservation);
            gridItemHolder.dateAndHour = (TextView) convertView.findViewById(R.id.taskDateAndHour);
            gridItemHolder.optionsIcon = (ImageView) convertView.findViewById(R.id.task_options);
            convertView.setTag(gridItemHolder);
        } else {
            gridItemHolder = (GridItemHolder) convertView.getTag();
        }

        manageView(task, gridItemHolder.taskIcon, gridItemHolder.overIcon, gridItemHolder.locationDescription, gridItemHolder.locationAddress, gridItemHolder.observation, gridItemHolder.dateAndHour, true);

        setMainExhibition(gridItemHolder.locationDescription, gridItemHolder.locationAddress, gridItemHolder.observation, gridItemHolder.dateAndHour);

        gridItemHolder.taskIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActionSelectTaskFromList(activity, task).execute();
            }
        });

        gridItemHolder.optionsIcon.setOnClickListener(getTaskOptionsClickListener(task));

        return convertView;
    }

    /**
     * One entry of the task options dialog, whose label is returned by toString. It asks for its
     * icon to be loaded from its URL only when the URL is non-empty, and it always offers its
     * drawable id as well.
     */
    class AlertOptionItem implements Listable {

        private String label;
        private int drawableId;
        private String iconUrl;

        public AlertOptionItem(String label, int drawableId, String iconUrl) {
            this.label = label;
            this.drawableId = drawableId;
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public int getDrawableResourceId() {
            return drawableId;
        }

        @Override
        public String getUrlIconDownloadForAlertDialogList() {
            return getIconUrl();
        }

        @Override
        public boolean mustLoadIconByRecordOnAlertDialogList() {
            return !TextUtils.isEmpty(getIconUrl());
        }

        @Override
        public boolean mustReturnIconThroughGetDrawableResourceId() {
            return true;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private static class GridItemHolder {
        ImageView taskIcon;

        ImageView overIcon;

        TextView locationDescription;

        TextView locationAddress;

        TextView observation;

        TextView dateAndHour;

        ImageView optionsIcon;
    }
}
