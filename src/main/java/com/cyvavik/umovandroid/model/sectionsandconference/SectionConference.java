/*
 * Holds one Section with the ItemConference rows shown for it, its own Views, and three flags:
 * section expanded, all item answers expanded, and section without items. Both lists start empty
 * and have no setters. Callers add to them through the getters, which return the same list
 * objects.
 */
package com.cyvavik.umovandroid.model.sectionsandconference;

import android.view.View;

import com.cyvavik.umovandroid.model.Section;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionConference implements Serializable {
    private Section section;
    private boolean expanded;
    private List<ItemConference> itemsConferences = new ArrayList<ItemConference>();
    private boolean allItemsAnswersExpanded;
    private List<View> views = new ArrayList<View>();
    private boolean sectionWithoutItems;

    public List<ItemConference> getItemsConferences() {
        return itemsConferences;
    }

    public Section getSection() {
        return section;
    }

    public List<View> getViews() {
        return views;
    }

    public boolean hasSomeHistoricalFromSection() {
        // Counts only list entries: true once at least one ItemConference has been added, even if
        // that item's historical list is empty or null.
        return itemsConferences.size() > 0;
    }

    public boolean isAllItemsAnswersExpanded() {
        return allItemsAnswersExpanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSectionWithoutItems() {
        return sectionWithoutItems;
    }

    public void setAllItemsAnswersExpanded(boolean allItemsAnswersExpanded) {
        this.allItemsAnswersExpanded = allItemsAnswersExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setSectionWithoutItems(boolean sectionWithoutItems) {
        this.sectionWithoutItems = sectionWithoutItems;
    }
}
