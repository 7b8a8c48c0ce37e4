/*
 * Stores work time intervals per agent and date, each numbered by a sequence, with the hours,
 * type, description, traveled distance and time without execution kept as given. Rows are
 * identified by sequence and date together. The public lookup and delete go by sequence alone and
 * therefore span all dates.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;

public class TimeWorkIntervalsDAO extends DAO<TimeWorkIntervals> {

    public TimeWorkIntervalsDAO(Context applicationContext) {
        super("TIMEWORKINTERVALS", applicationContext);
    }
    
    /**
     * Removes every row with this sequence on any date. The DataResult from delete is discarded,
     * so the caller gets no count or status.
     */
    public void deleteBySequence(int sequence) {
    	Criteria criteria = new Criteria("sequence", sequence);
    	delete(criteria);
    }
    
    /**
     * If several dates share the sequence, only the first retrieved row is returned.
     */
    public TimeWorkIntervals retrieveBySequence(int sequence) {
    	Criteria criteria = new Criteria("sequence", sequence);
    	DataResult<TimeWorkIntervals> dataResult = retrieve(criteria);
    	
    	return dataResult.getFirstElementFromQueryResult();
    }

	@Override
	protected Criteria getDefaultCriteriaToCompare(TimeWorkIntervals model) {
		// Sequence plus date is the row identity, so the same sequence on two dates counts as two
		// separate rows.
		Criteria criteria = new Criteria("sequence", model.getSequence());
		criteria.and("date", model.getDate());
		
		return criteria;
	}

	@Override
	protected TimeWorkIntervals readFromCursor(Cursor cursor) {
		TimeWorkIntervals timeWorkIntervals = new TimeWorkIntervals();
		
		timeWorkIntervals.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
		timeWorkIntervals.setAgentId(cursor.getLong(cursor.getColumnIndex("agentId")));
		timeWorkIntervals.setDate(cursor.getString(cursor.getColumnIndex("date")));
		timeWorkIntervals.setInitialHour(cursor.getString(cursor.getColumnIndex("initialHour")));
		timeWorkIntervals.setFinalHour(cursor.getString(cursor.getColumnIndex("finalHour")));
		timeWorkIntervals.setType(cursor.getString(cursor.getColumnIndex("type")));
		timeWorkIntervals.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		// traveledDistance is the only floating-point column; the date and all the times are read
		// back as the strings they were stored as.
		timeWorkIntervals.setTraveledDistance(cursor.getDouble(cursor.getColumnIndex("traveledDistance")));
		timeWorkIntervals.setTimeWithoutExecution(cursor.getString(cursor.getColumnIndex("timeWithoutExecution")));
		
		return timeWorkIntervals;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(
			TimeWorkIntervals model, ContentValues contentValues) {
		
		contentValues.put("sequence", model.getSequence());
		contentValues.put("agentId", model.getAgentId());
		contentValues.put("date", model.getDate());
		contentValues.put("initialHour", model.getInitialHour());
		contentValues.put("finalHour", model.getFinalHour());
		contentValues.put("type", model.getType());		
		contentValues.put("description", model.getDescription());
		contentValues.put("traveledDistance", model.getTraveledDistance());
		contentValues.put("timeWithoutExecution", model.getTimeWithoutExecution());		
	}
}
