package com.cyvavik.umovandroid.model;

/**
 * Links an item to a section whose items are chosen one by one (Section typeLinkItems 0).
 */
public class SectionItem {

	private long sectionId;
	private long itemId;
	/**
	 * The flag lives on the link, so one item can be mandatory in one section and optional in
	 * another.
	 */
	private boolean mandatory;

	public long getItemId() {
		return itemId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
