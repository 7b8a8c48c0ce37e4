/*
 * Plain holder pairing a group id and a subgroup id with a count of items, all 0 until set. It is
 * not a BaseEntity, so it has no row id and does not implement Serializable.
 */
package com.cyvavik.umovandroid.model;

/**
 * Quantos itens um grupo ou subgrupo tem numa secao.
 */
public class CountItemsFromMasterGroupOrItemGroup {

	private long masterGroupId;
	private long groupId;
	private int itemsCounter;

	public long getMasterGroupId() {
		return masterGroupId;
	}

	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getItemsCounter() {
		return itemsCounter;
	}

	public void setItemsCounter(int itemsCounter) {
		this.itemsCounter = itemsCounter;
	}
}
