/*
 * Maps task field settings (a default value plus editable and mandatory flags) between the
 * TASKFIELD table and TaskField objects, using fieldId as each row's identity because the table
 * has no separate id column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.TaskField;

public class TaskFieldDAO extends  DAO<TaskField> {

	public TaskFieldDAO(Context applicationContext) {
		super("TASKFIELD", applicationContext);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(TaskField taskField) {
		// fieldId is the row identity, so two models with the same fieldId are treated as the same
		// row.
		return new Criteria("fieldId", taskField.getFieldId());
	}

	@Override
	protected TaskField readFromCursor(Cursor cursor) {		
		TaskField taskField = new TaskField();
		
		taskField.setFieldId(cursor.getInt(cursor.getColumnIndex("fieldId")));
		taskField.setDefaultValue(cursor.getString(cursor.getColumnIndex("defaultValue")));
		// ContentValues stores the booleans put below as 1 or 0, and any stored value other than 1
		// reads back as false.
		taskField.setEditable(cursor.getInt(cursor.getColumnIndex("editable")) == 1);
		taskField.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")) == 1);
		
		return taskField;
	}
	
	@Override
	protected void setContentValuesToCreateOrUpdate(TaskField model,	ContentValues contentValues) {
		contentValues.put("fieldId", model.getFieldId());
		contentValues.put("defaultValue", model.getDefaultValue());
		contentValues.put("editable", model.isEditable());
		contentValues.put("mandatory", model.isMandatory());
	}
}
