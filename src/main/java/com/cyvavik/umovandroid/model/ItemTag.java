/*
 * Pairs one item id with a single tag string, so an item with several tags needs one object per
 * tag.
 */
package com.cyvavik.umovandroid.model;

/**
 * Uma etiqueta (tag) de um item.
 */
public class ItemTag extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long itemId;
	/**
	 * Null until set.
	 */
	private String tag;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
