/*
 * Holder for the single content row of a horizontal task section. It keeps the container that
 * receives the section's prebuilt cards, plus a reference to the row's horizontal scroll view.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.ability.R;

public class ExpandableHorizontalTaskCardViewHolder extends RecyclerView.ViewHolder {
    private final HorizontalScrollView horizontalScrollView;
    public final LinearLayout elementsContainer;
    public ExpandableHorizontalTaskCardViewHolder(View itemView) {
        super(itemView);
        this.horizontalScrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView);
        this.elementsContainer = ((LinearLayout) itemView.findViewById(R.id.elementsContainer));
    }
}
