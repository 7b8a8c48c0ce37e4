package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.ItemsTagsDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemTag;
import com.cyvavik.umovandroid.model.Section;

/**
 * The tags of the items, one ITEMSTAGS row per item and tag, by which the items list can be
 * filtered.
 */
public class ItemsTagsService extends CrudService<ItemTag> {

	/**
	 * Field initializers run after the super constructor, so getDAO() already returns the DAO
	 * built below.
	 */
	private ItemsTagsDAO itemsTagsDAO = (ItemsTagsDAO) getDAO();

	public ItemsTagsService(Context context) {
		super(new ItemsTagsDAO(context));
	}

	/**
	 * Replaces the tag rows of the item by the tags of its text, e.g. ",a,b," gives rows a and b.
	 */
	public void addItemsTags(Item item) {
		// Deleting first means an item whose tags were emptied is left with no rows.
		itemsTagsDAO.deleteByItemId(item.getId());

		if (TextUtils.isEmpty(item.getTags())) {
			return;
		}
		// Blank pieces are skipped and names are trimmed; a repeated tag, as in ",a,a,", gives two
		// rows.
		for (String tag : item.getTags().split(",")) {
			if (!TextUtils.isEmpty(tag.trim())) {
				ItemTag itemTag = new ItemTag();
				itemTag.setItemId(item.getId());
				itemTag.setTag(tag.trim());
				create(itemTag);
			}
		}
	}

	/**
	 * True when any of the comma separated tags is not yet a tag of the item.
	 */
	public boolean isNewTagForItem(long itemId, String tags) {
		if (TextUtils.isEmpty(tags)) {
			return false;
		}
		for (String tag : tags.split(",")) {
			// Blank pieces never count as new, so " , " gives false.
			if (!TextUtils.isEmpty(tag.trim()) && itemsTagsDAO.countByItemIdAndTag(itemId, tag.trim()) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps in the execution the tags of the items the section offers, for the tags filter.
	 */
	public void loadItemsTags(TaskExecutionManager manager, Section section) {
		// Without a section the execution keeps the tags it had.
		if (section != null) {
			manager.setItemsTags(retrieveItemsTagsFromSectionItems(section).getQueryResult());
		}
	}

	public DataResult<ItemTag> retrieveItemsTagsFromSectionItems(Section section) {
		return itemsTagsDAO.retrieveItemsTagsFromSectionItems(section);
	}

}
