/*
 * Caches MultimediaLinks entries in the MULTIMEDIALINKS table, each a string id with a url and
 * dateTime, listed in dateTime order. The originalImageSize flag is part of a row's identity, so
 * one id can have one row with the flag set and another with it cleared.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.MultimediaLinks;

public class MultimediaLinksDAO extends DAO<MultimediaLinks> {
    public MultimediaLinksDAO(Context context) {
        super("MULTIMEDIALINKS", context);
    }

    @Override
    protected String[] getOrderByCollumnNames() {
        return new String[]{"dateTime"};
    }

    @Override
    protected Criteria getDefaultCriteriaToCompare(MultimediaLinks object) {
        // Matching needs both id and originalImageSize. An object with id abc and the flag true
        // never matches the abc row stored with the flag false.
        Criteria criteria = new Criteria("id", object.getId());
        criteria.and("originalImageSize", object.isOriginalImageSize());

        return criteria;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(MultimediaLinks object,
                                                    ContentValues contentValues) {
        contentValues.put("id", object.getId());
        contentValues.put("url", object.getUrl());
        contentValues.put("dateTime", object.getDateTime());
        contentValues.put("originalImageSize", object.isOriginalImageSize());
    }

    @Override
    protected MultimediaLinks readFromCursor(Cursor cursor) {
        MultimediaLinks multimediaLinks = new MultimediaLinks();
        // The id is read as a string, unlike the numeric ids of the other tables.
        multimediaLinks.setId(cursor.getString(cursor.getColumnIndex("id")));
        multimediaLinks.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        multimediaLinks.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
        multimediaLinks.setOriginalImageSize(cursor.getInt(cursor.getColumnIndex("originalImageSize")) == 1);

        return multimediaLinks;
    }
}
