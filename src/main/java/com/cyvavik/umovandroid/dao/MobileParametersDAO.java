/*
 * Keeps the device settings as one MOBILEPARAMETERS row, read back through getMobileParameters.
 * Keyboard layouts and the last sync date and time are text, the keyboard and search options are
 * integers, and three flags are integers where only 1 means true. readFromCursor and
 * setContentValuesToCreateOrUpdate cover the same eleven columns, so a new setting needs a line in
 * each.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MobileParameters;

/**
 * Maps the MobileParameters of the MOBILEPARAMETERS table: the settings the user makes on this
 * device. The table keeps one row, so the comparison criteria matches every row.
 */
public class MobileParametersDAO extends DAO<MobileParameters> {

	public MobileParametersDAO(Context context) {
		super("MOBILEPARAMETERS", context);
	}

	/**
	 * The stored row, in a list that is empty while nothing was saved.
	 */
	public DataResult<MobileParameters> getMobileParameters() {
		return retrieveAll();
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(MobileParameters mobileParameters) {
		return new Criteria();
	}

	@Override
	protected MobileParameters readFromCursor(Cursor cursor) {
		MobileParameters mobileParameters = new MobileParameters();
		mobileParameters.setTasksKeyboardLayout(cursor.getString(cursor.getColumnIndex("tasksKeyboardLayout")));
		mobileParameters.setItemsKeyboardLayout(cursor.getString(cursor.getColumnIndex("itemsKeyboardLayout")));
		// Keyboard type and the search options are kept as the raw integers; this mapper checks no
		// range and maps them to no type.
		mobileParameters.setKeyboardType(cursor.getInt(cursor.getColumnIndex("keyboardType")));
		mobileParameters.setAdditionalSearchType(cursor.getInt(cursor.getColumnIndex("additionalSearchType")));
		mobileParameters.setAdditionalSearchTypeByItems(cursor.getInt(cursor.getColumnIndex("additionalSearchTypeByItems")));
		mobileParameters.setOptionSearchItems(cursor.getInt(cursor.getColumnIndex("optionSearchItems")));
		// Only 1 reads as true. The writer puts these booleans through ContentValues, which SQLite
		// keeps as 1 or 0, so values it wrote always read back as it wrote them.
		mobileParameters.setArrangeFieldsOrientationHorizontal(cursor.getInt(cursor.getColumnIndex("arrangeFieldsOrientationHorizontal")) == 1);
		mobileParameters.setNextLoginNeedsToBeOnline(cursor.getInt(cursor.getColumnIndex("nextLoginNeedsToBeOnline")) == 1);
		mobileParameters.setUserLoggedOut(cursor.getInt(cursor.getColumnIndex("userLoggedOut")) == 1);
		mobileParameters.setSizeDashTypeOfDrawField(cursor.getInt(cursor.getColumnIndex("sizeDashTypeOfDrawField")));
		// The sync date and time stays text, in whatever format the caller gave the setter;
		// nothing here parses it.
		mobileParameters.setLastSyncDateAndTime(cursor.getString(cursor.getColumnIndex("lastSyncDateAndTime")));
		return mobileParameters;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(MobileParameters mobileParameters, ContentValues values) {
		// Every column is put on each save, so the object passed in must carry all the settings,
		// not only the changed ones. An object read through getMobileParameters and then changed
		// keeps the rest; a freshly built one writes whatever its fields hold by default.
		values.put("tasksKeyboardLayout", mobileParameters.getTasksKeyboardLayout());
		values.put("itemsKeyboardLayout", mobileParameters.getItemsKeyboardLayout());
		values.put("keyboardType", mobileParameters.getKeyboardType());
		values.put("additionalSearchType", mobileParameters.getAdditionalSearchType());
		values.put("additionalSearchTypeByItems", mobileParameters.getAdditionalSearchTypeByItems());
		values.put("optionSearchItems", mobileParameters.getOptionSearchItems());
		values.put("arrangeFieldsOrientationHorizontal", mobileParameters.isArrangeFieldsOrientationHorizontal());
		values.put("nextLoginNeedsToBeOnline", mobileParameters.isNextLoginNeedsToBeOnline());
		values.put("userLoggedOut", mobileParameters.isUserLoggedOut());
		values.put("sizeDashTypeOfDrawField", mobileParameters.getSizeDashTypeOfDrawField());
		values.put("lastSyncDateAndTime", mobileParameters.getLastSyncDateAndTime());
	}
}
