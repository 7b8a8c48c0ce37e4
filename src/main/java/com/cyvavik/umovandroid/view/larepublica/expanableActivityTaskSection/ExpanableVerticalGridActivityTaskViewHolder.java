/*
 * Holds the views of one grid row that shows two activity tasks side by side. The first set of
 * fields belongs to the left cell and the second set to the right cell. The section hides the
 * right cell when the list has an odd count and the row is the last one.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;

public class ExpanableVerticalGridActivityTaskViewHolder extends RecyclerView.ViewHolder {

    /**
     * Left-cell views. The section always binds these, since every row has at least one item.
     */
    public View rootView1;
    public ProgressBar progressBar1;
    public ImageView imgActivityTask1;
    public ImageView activityStatus1;
    public TextView activityTaskSectionName1;

    public View rootView2;
    public ProgressBar progressBar2;
    public ImageView imgActivityTask2;
    public ImageView activityStatus2;
    public TextView activityTaskSectionName2;

    public ExpanableVerticalGridActivityTaskViewHolder(View view) {
        super(view);
        // The cell roots are kept as plain views, because the section only sets their visibility
        // and click listeners.
        this.rootView1 = view.findViewById(R.id.rootView1);
        this.progressBar1 = (ProgressBar) view.findViewById(R.id.activityProgressBar1);
        this.imgActivityTask1 = (ImageView) view.findViewById(R.id.imgActivityTask1);
        this.activityStatus1 = (ImageView) view.findViewById(R.id.activityStatus1);
        this.activityTaskSectionName1 = (TextView) view.findViewById(R.id.activityTaskSectionName1);

        // Right-cell views. The section shows or hides `rootView2` according to whether a second
        // item exists for the row.
        this.rootView2 = view.findViewById(R.id.rootView2);
        this.progressBar2 = (ProgressBar) view.findViewById(R.id.activityProgressBar2);
        this.imgActivityTask2 = (ImageView) view.findViewById(R.id.imgActivityTask2);
        this.activityStatus2 = (ImageView) view.findViewById(R.id.activityStatus2);
        this.activityTaskSectionName2 = (TextView) view.findViewById(R.id.activityTaskSectionName2);
    }

}
