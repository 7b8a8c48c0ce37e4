/*
 * Groups an Item with its FieldHistorical entries, the Views built for it and an expanded flag, as
 * one row under a SectionConference.
 */
package com.cyvavik.umovandroid.model.sectionsandconference;

import android.view.View;

import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemConference implements Serializable {
    private Item item;
    private List<FieldHistorical> fieldHistoricals;
    /**
     * Created empty and has no setter, so callers add views through the list returned by getViews,
     * which is this same object.
     */
    private List<View> views = new ArrayList<View>();
    private boolean expanded;

    public List<FieldHistorical> getFieldHistoricals() {
        return fieldHistoricals;
    }

    public Item getItem() {
        return item;
    }

    public List<View> getViews() {
        return views;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFieldHistoricals(List<FieldHistorical> fieldHistoricals) {
        this.fieldHistoricals = fieldHistoricals;
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
