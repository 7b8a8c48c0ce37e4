package com.cyvavik.umovandroid.model;

/**
 * Um item respondido e o agrupamento da sua duplicacao numa secao.
 */
public class ItemIdAndGroupingDuplicatedItem {

	private long itemId;
	/**
	 * Together with itemId, this tells one answer of an item apart from another answer of the same
	 * item in a section.
	 */
	private long groupingDuplicatedItem;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getGroupingDuplicatedItem() {
		return groupingDuplicatedItem;
	}

	public void setGroupingDuplicatedItem(long groupingDuplicatedItem) {
		this.groupingDuplicatedItem = groupingDuplicatedItem;
	}
}
