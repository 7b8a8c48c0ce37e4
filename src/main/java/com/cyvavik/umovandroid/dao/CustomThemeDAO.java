package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

/**
 * Maps the single row of the CUSTOMTHEME table, the theme the server delivers on sync.
 */
public class CustomThemeDAO extends DAO<CustomTheme> {

	public CustomThemeDAO(Context context) {
		super("CUSTOMTHEME", context);
	}

	/**
	 * The theme has no id and there is one row at most, so every row matches.
	 */
	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomTheme customTheme) {
		return new Criteria();
	}

	@Override
	protected CustomTheme readFromCursor(Cursor cursor) {
		CustomTheme customTheme = new CustomTheme();

		customTheme.setComponentsPrimaryColor(cursor.getInt(cursor.getColumnIndex("componentsPrimaryColor")));
		customTheme.setButtonsIconsGroup(cursor.getInt(cursor.getColumnIndex("buttonsIconsGroup")));
		// The flag is stored as an integer, so only 1 reads as true and any other value reads as
		// false.
		customTheme.setShowFieldTypeIcon(cursor.getInt(cursor.getColumnIndex("showFieldTypeIcon")) == 1);

		return customTheme;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomTheme customTheme, ContentValues values) {
		values.put("componentsPrimaryColor", customTheme.getComponentsPrimaryColor());
		values.put("buttonsIconsGroup", customTheme.getButtonsIconsGroup());
		// ContentValues stores a Boolean as 1 or 0, which is what the == 1 test in readFromCursor
		// expects.
		values.put("showFieldTypeIcon", customTheme.isShowFieldTypeIcon());
	}
}
