/*
 * Holds the views of one single-column activity-task row, looked up once when the holder is
 * created so that binding can reuse them.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableActivityTaskSection;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;

public class ExpanableVerticalActivityTaskViewHolder extends RecyclerView.ViewHolder {

    public final View rootView;
    public final ProgressBar progressBar;
    public final ImageView imgItem;
    public final ImageView activityStatus;
    public final TextView activityTaskExhibitionDescription;

    public ExpanableVerticalActivityTaskViewHolder(View view) {
        super(view);
        this.rootView = view;
        // `findViewById` returns null when the layout lacks the id, which is why the section
        // checks `imgItem` for null before loading an image.
        this.progressBar = (ProgressBar) view.findViewById(R.id.activityProgressBar);
        this.imgItem = (ImageView) view.findViewById(R.id.imgActivityTask);
        this.activityStatus = (ImageView) view.findViewById(R.id.activityStatus);
        this.activityTaskExhibitionDescription = (TextView) view.findViewById(R.id.activityTaskSectionDescription);
    }
}
