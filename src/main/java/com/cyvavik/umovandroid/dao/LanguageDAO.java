package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

/**
 * Maps the LANGUAGE table: the texts the server delivers for the app's language keys, one row per
 * key.
 */
public class LanguageDAO extends DAO<LanguageDAO.Language> {

	public LanguageDAO(Context context) {
		super("LANGUAGE", context);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(Language language) {
		// The key is the identity: saving a Language whose key is already stored matches that row,
		// which keeps one row per key.
		return new Criteria("key", language.getKey());
	}

	@Override
	protected Language readFromCursor(Cursor cursor) {
		Language language = new Language();

		// Both columns must be in the cursor, since getColumnIndex gives -1 for a missing one and
		// the getters reject that.
		language.setKey(cursor.getString(cursor.getColumnIndex("key")));
		language.setValue(cursor.getString(cursor.getColumnIndex("value")));

		return language;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(Language language, ContentValues values) {
		values.put("key", language.getKey());
		values.put("value", language.getValue());
	}

	/**
	 * One text of the language: a key such as "general.ok" and the text shown for it.
	 */
	public static class Language {

		private String key;

		private String value;

		/**
		 * readFromCursor uses this constructor and then fills the fields through the setters.
		 */
		public Language() {
		}

		public Language(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
