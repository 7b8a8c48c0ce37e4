package com.cyvavik.umovandroid.model;

/**
 * Links an item group to a section whose items are chosen by group (Section typeLinkItems 1).
 */
public class SectionItemGroup {

	/**
	 * There is no equals or hashCode, so two links holding the same ids are distinct objects in a
	 * set or map.
	 */
	private long sectionId;
	private long itemGroupId;

	public long getItemGroupId() {
		return itemGroupId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
