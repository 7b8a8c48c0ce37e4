/*
 * Exposes CrudService's storage operations for FieldHistorical records, backed by a
 * FieldHistoricalReadyToBeSentDAO built for the given context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.FieldHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.FieldHistorical;

/**
 * Answers of finalized activities, waiting to be sent.
 */
public class FieldHistoricalReadyToBeSentService extends CrudService<FieldHistorical> {

	public FieldHistoricalReadyToBeSentService(Context context) {
		// Each service instance builds its own DAO from the context it is given.
		super(new FieldHistoricalReadyToBeSentDAO(context));
	}

}
