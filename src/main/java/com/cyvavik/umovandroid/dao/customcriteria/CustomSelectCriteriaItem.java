/*
 * Select-query counterpart of the count builder: the constructor hands the section id, skip flag
 * and item cache ids to the base class, which loads the section's validation expression, and
 * toString returns the text in the inherited SQL buffer.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class CustomSelectCriteriaItem extends CustomCriteriaItem {

	public CustomSelectCriteriaItem(Context context, Section section, String[] columns, Criteria criteria, boolean itemGrouping, boolean itemTags, boolean joinWithItemGroup, boolean skipValidationExpression, List<Long> itemCacheIds) {
		super(context, section.getId(), skipValidationExpression, itemCacheIds);
	}
	
	@Override
	public String toString() {
		// Returns the buffer's current content, so anything appended through getSql after
		// construction shows up here.
		return getSql().toString();
	}
}
