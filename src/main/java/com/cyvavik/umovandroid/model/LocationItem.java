/*
 * Links one item to one location by their ids, one link per object; nothing here keeps the pair
 * unique.
 */
package com.cyvavik.umovandroid.model;

/**
 * Liga um item a um local.
 */
public class LocationItem extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are 0 until set.
	 */
	private long locationId;
	private long itemId;

	public long getLocationId() {
		return locationId;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
}
