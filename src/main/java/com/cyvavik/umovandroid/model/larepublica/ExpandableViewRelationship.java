/*
 * Links a section id to a view that can be shown or collapsed and to the icon that reflects its
 * state. The id-taking variants act only when the id matches, so a caller can send the same id to
 * many of these objects and only the matching one responds.
 */
package com.cyvavik.umovandroid.model.larepublica;

import android.view.View;
import android.widget.ImageView;

import com.cyvavik.ability.R;

public class ExpandableViewRelationship
{
    private long sectionId;
    private View view;
    private ImageView imageView;

    public ExpandableViewRelationship(long sectionId, View view, ImageView imageView)
    {
        this.sectionId = sectionId;
        this.view = view;
        this.imageView = imageView;
    }

    /**
     * A view that is INVISIBLE rather than GONE goes to hideView, which changes nothing because it
     * acts only on VISIBLE views.
     */
    public void expandOrHide() {
        if(this.view.getVisibility() == View.GONE)
            expandView();
        else
            hideView();
    }

    public void expandView(long sectionId) {
        if(sectionId == this.sectionId)
            expandView();
    }

    public long getSectionId() {
        return sectionId;
    }

    public void hideView(long sectionId) {
        if(sectionId == this.sectionId)
            hideView();
    }

    public void expandView() {
        if(this.view.getVisibility() == View.GONE) {
            this.view.setVisibility(View.VISIBLE);
            // Once expanded, the icon switches to the "hide" image, offering the next action.
            this.imageView.setImageResource(R.drawable.icon_item_hide);
        }
    }

    public void hideView() {
        if(this.view.getVisibility() == View.VISIBLE) {
            this.view.setVisibility(View.GONE);
            // Once collapsed, the icon switches to the "expand" image.
            this.imageView.setImageResource(R.drawable.icon_item_expand);
        }
    }
}
