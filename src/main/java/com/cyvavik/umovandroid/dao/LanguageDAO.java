package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

import util.ValuePair;

/**
 * The texts of the app in the agent's language, as the sync delivers them: one row per key, the
 * key as first and the text as second value of the pair.
 */
public class LanguageDAO extends DAO<ValuePair<String, String>> {

    public LanguageDAO(Context context) {
        super("LANGUAGE", context);
    }

    @Override
    public String getKeyField() {
        return "key";
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(ValuePair<String, String> text) {
        return new Criteria("key", text.getFirst());
    }

    @Override
    protected ValuePair<String, String> readFromCursor(Cursor cursor) {
        return new ValuePair<>(cursor.getString(cursor.getColumnIndex("key")),
                cursor.getString(cursor.getColumnIndex("value")));
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(ValuePair<String, String> text, ContentValues contentValues) {
        contentValues.put("key", text.getFirst());
        contentValues.put("value", text.getSecond());
    }
}
