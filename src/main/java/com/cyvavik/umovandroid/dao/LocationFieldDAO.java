/*
 * Stores LocationField settings in the LOCATIONFIELD table, one row per fieldId, and offers
 * retrievals filtered by flag columns. Booleans are written through ContentValues and read back by
 * comparing the stored integer with 1. The visible column carries the object's showOnView flag, so
 * retrieveVisibleLocationFields in effect filters on showOnView.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationField;

public class LocationFieldDAO extends DAO<LocationField> {

    public LocationFieldDAO(Context context) {
        super("LOCATIONFIELD", context);
    }

    public DataResult<LocationField> retrieveVisibleLocationFields(){
        Criteria criteria = new Criteria("visible", true);
        return retrieve(criteria);
    }

    /**
     * Applies no filter and returns every stored field.
     */
    public DataResult<LocationField> retrieveVisibleLocationFieldsAndUsedOnCreateNewLocation(){
        return retrieveAll();
    }

    public DataResult<LocationField> retrieveVisibleLocationFieldsAndUsedOnEditLocation(){
        // Filters on the showOnEdit column, which holds the object's isShowOnEdit value.
        Criteria criteria = new Criteria("showOnEdit", true);
        return retrieve(criteria);
    }

    /**
     * fieldId alone identifies a row, so two objects with the same fieldId match the same row.
     */
    @Override
    protected Criteria getDefaultCriteriaToCompare(LocationField object) {
        return new Criteria("fieldId", object.getFieldId());
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(LocationField object,
                                                    ContentValues contentValues) {
        contentValues.put("fieldId", object.getFieldId());
        // The column name differs from the property: visible holds isShowOnView, and
        // readFromCursor maps it back through setShowOnView.
        contentValues.put("visible", object.isShowOnView());
        contentValues.put("showOnEdit", object.isShowOnEdit());
        contentValues.put("mandatory", object.isMandatory());
        contentValues.put("value", object.getValue());
        contentValues.put("exhibitionIndex", object.getExhibitionIndex());
    }

    @Override
    protected LocationField readFromCursor(Cursor cursor) {
        LocationField locationField = new LocationField();
        locationField.setFieldId(cursor.getInt(cursor.getColumnIndex("fieldId")));
        // Any stored value other than 1 gives false.
        locationField.setShowOnView(cursor.getInt(cursor.getColumnIndex("visible")) == 1);
        locationField.setShowOnEdit(cursor.getInt(cursor.getColumnIndex("showOnEdit")) == 1);
        locationField.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")) == 1);
        locationField.setValue(cursor.getString(cursor.getColumnIndex("value")));
        locationField.setExhibitionIndex(cursor.getInt(cursor.getColumnIndex("exhibitionIndex")));

        return locationField;
    }

}
