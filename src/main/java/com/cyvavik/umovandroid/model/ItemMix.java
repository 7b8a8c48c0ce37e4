/*
 * Links one item id to one mix id with an integer position; nothing here checks that positions are
 * unique or contiguous.
 */
package com.cyvavik.umovandroid.model;

/**
 * Um item de um mix, na sua ordem.
 */
public class ItemMix extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private long mixId;
	private long itemId;
	/**
	 * Position within the mix, 0 until set.
	 */
	private int ordination;

	public long getMixId() {
		return mixId;
	}

	public void setMixId(long mixId) {
		this.mixId = mixId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public int getOrdination() {
		return ordination;
	}

	public void setOrdination(int ordination) {
		this.ordination = ordination;
	}
}
