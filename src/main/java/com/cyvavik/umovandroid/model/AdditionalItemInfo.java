/*
 * Holds a free text info for one item in one section at one location, keyed by three ids that
 * default to 0. The row id comes from BaseEntity, and info stays null until set.
 */
package com.cyvavik.umovandroid.model;

/**
 * Informacao adicional de um item numa secao, para um local.
 */
public class AdditionalItemInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long locationId;
	private long sectionId;
	private long itemId;
	private String info;

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
