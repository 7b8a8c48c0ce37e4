/*
 * Converts CustomEntity objects to and from rows of the CUSTOMENTITY table through the hooks the
 * DAO base class calls. readFromCursor fills the id, description and customFieldsAsString columns,
 * and setContentValuesToCreateOrUpdate writes the same three columns back. A stored row is matched
 * by id alone, and description is the column named for ordering.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;

/**
 * Maps CustomEntity rows of the CUSTOMENTITY table, identified by id. The entries, custom fields
 * and their values point at the entity through customEntityId.
 */
public class CustomEntityDAO extends DAO<CustomEntity> {

	public CustomEntityDAO(Context context) {
		super("CUSTOMENTITY", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomEntity customEntity) {
		return new Criteria("id", customEntity.getId());
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "description" };
	}

	@Override
	protected CustomEntity readFromCursor(Cursor cursor) {
		CustomEntity customEntity = new CustomEntity();
		customEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
		customEntity.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		// The custom fields stay one text column, read and written unchanged; nothing here parses
		// them.
		customEntity.setCustomFieldsAsString(cursor.getString(cursor.getColumnIndex("customFieldsAsString")));
		return customEntity;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomEntity customEntity, ContentValues values) {
		values.put("id", customEntity.getId());
		values.put("description", customEntity.getDescription());
		values.put("customFieldsAsString", customEntity.getCustomFieldsAsString());
	}
}
