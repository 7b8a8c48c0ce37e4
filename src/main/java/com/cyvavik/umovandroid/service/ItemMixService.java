package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.ItemMixDAO;
import com.cyvavik.umovandroid.model.ItemMix;

/**
 * Item mixes: the fixed set of items a section offers when it has a mix id.
 */
public class ItemMixService extends CrudService<ItemMix> {

	private ItemMixDAO itemMixDAO = (ItemMixDAO) getDAO();

	public ItemMixService(Context context) {
		super(new ItemMixDAO(context));
	}

	/**
	 * Rows of (items count, group id, master group id) per item group of the mix; the caller closes
	 * the cursor.
	 */
	public Cursor countFromItemGroup(long mixId) {
		return itemMixDAO.countFromItemGroup(mixId);
	}

	/**
	 * Same rows per master group of the mix; the caller closes the cursor.
	 */
	public Cursor countFromMasterGroup(long mixId) {
		return itemMixDAO.countFromMasterGroup(mixId);
	}

	public boolean itemContainsInItemMix(long mixId, long itemId) {
		return itemMixDAO.itemContainsInItemMix(mixId, itemId);
	}

}
