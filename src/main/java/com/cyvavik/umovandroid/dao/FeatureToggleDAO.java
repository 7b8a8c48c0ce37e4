package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.FeatureToggle;

/**
 * Maps the FEATURETOGGLE table: one row per feature switched on for the workspace, identified by
 * its featureId. FeatureToggleService folds the rows into the flags of one FeatureToggle.
 */
public class FeatureToggleDAO extends DAO<FeatureToggle> {

	public FeatureToggleDAO(Context context) {
		super("FEATURETOGGLE", context);
	}

	/**
	 * The key is featureId rather than id. It is the same column that getDefaultCriteriaToCompare
	 * matches on.
	 */
	@Override
	public String getKeyField() {
		return "featureId";
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(FeatureToggle featureToggle) {
		return new Criteria("featureId", featureToggle.getFeatureId());
	}

	@Override
	protected FeatureToggle readFromCursor(Cursor cursor) {
		FeatureToggle featureToggle = new FeatureToggle();
		// A row holds nothing but the feature id: its presence is what marks the feature as
		// switched on.
		featureToggle.setFeatureId(cursor.getLong(cursor.getColumnIndex("featureId")));
		return featureToggle;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(FeatureToggle featureToggle, ContentValues values) {
		values.put("featureId", featureToggle.getFeatureId());
	}
}
