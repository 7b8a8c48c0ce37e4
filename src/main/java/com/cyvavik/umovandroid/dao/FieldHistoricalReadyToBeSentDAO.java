/*
 * Keeps field answers queued for sending in the FIELDHISTORICALREADYTOBESENT table, built on the
 * generic DAO base, which supplies retrieve, delete and count. Callers page through the queue with
 * retrieveFieldHistoricalsReadyToBeSent, handing back the last row of the previous page each time.
 * Delivered rows are removed by id with deleteSentHistoricals, or for a whole activity historical
 * with deleteByActivityHistorical. Other queries narrow rows by activity historical, section, item
 * and grouping value for display and lookup. readFromCursor and setContentValuesToCreateOrUpdate
 * must use the same column names, including those that differ from the model property they fill.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.ArrayList;
import java.util.List;

public class FieldHistoricalReadyToBeSentDAO extends DAO<FieldHistorical> {

	public FieldHistoricalReadyToBeSentDAO(Context context) {
		super("FIELDHISTORICALREADYTOBESENT", context);
	}	
	
	@Override
	protected Criteria getDefaultCriteriaToCompare(FieldHistorical model){
		return null;
	}
	
	@Override
	protected String[] getOrderByCollumnNames(){
		String[] names = {"id"};
		
		return names;
	}

	@Override
	protected int getDefaultLimit(){
		return 1000;
	}
	
	public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId){
		// Removes every queued row of one activity historical, whatever its section or item.
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);		
		
		return delete(criteria);		
	}	
	
	public DataResult<FieldHistorical> deleteSentHistoricals(List<Long> sentIdentifierColumns){
		// Deletes rows whose id appears in the list; ids with no matching row simply match
		// nothing.
		Criteria criteria = new Criteria("id","IN", sentIdentifierColumns);

		return delete(criteria);
	}
	
	
	/**
	 * lastFetched must be non-null because its id is read. Example: if the previous page ended at
	 * id 1000, this returns rows with id above 1000, at most 1000 of them.
	 */
	public DataResult<FieldHistorical> retrieveFieldHistoricalsReadyToBeSent(FieldHistorical lastFetched){
		Criteria criteria = new Criteria("id",">",lastFetched.getId());
						
		return retrieve(criteria, getDefaultLimit());
	}
	
	public boolean thereAreFieldHistoricalsReadyToBeSent(long activityHistoricalId){
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
		
		// Any matching row at all is enough; the exact count is not used.
		if (getRecordsCount(criteria) > 0){
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Returns one entry per distinct pair of item id and grouping value within a single activity
	 * historical and section, for example (5, 0) and (5, 1) when item 5 was answered twice.
	 */
	public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(long activityHistoricalId, long sectionId){
		List<ItemIdAndGroupingDuplicatedItem> result = new ArrayList<ItemIdAndGroupingDuplicatedItem>();
		
		Cursor cursor = null;
		
		try 
		{			
			// Both ids are long values, so they are appended to the SQL text directly rather than
			// bound as arguments.
			String select = "select distinct itemId, groupingDuplicateItem from FIELDHISTORICALREADYTOBESENT where " +
					"activityHistoricalId = " + activityHistoricalId + " and " +
					"sectionId = " + sectionId;
			
			cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(select, null);
			
			// moveToFirst is false for an empty result, which leaves the list empty.
			if (cursor.moveToFirst()){
				do {
					ItemIdAndGroupingDuplicatedItem item = new ItemIdAndGroupingDuplicatedItem();
					item.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
					item.setGroupingDuplicatedItem(cursor.getLong(cursor.getColumnIndex("groupingDuplicateItem")));
										
					result.add(item);					
				}while(cursor.moveToNext());				
			}
			
			
		} catch (Exception e) {
			// On any failure the stack trace is printed and the method returns the pairs collected
			// so far, possibly none, instead of throwing.
			e.printStackTrace();
		}finally {
			// Runs on success and failure alike; cursor is still null here if rawQuery itself
			// threw.
			closeCursor(cursor);		
		}
		
		return result;
	}
	
	public DataResult<FieldHistorical> retrieveFieldHistoricalsToShowOnConference(long activityHistoricalId, long executionIdentifier, long itemId, long groupingDuplicatedItem){
		// executionIdentifier is matched against the sectionId column, and only fields flagged
		// fieldShowAtCheckData are returned.
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
		criteria.and("sectionId", executionIdentifier);
		criteria.and("itemId", itemId);
		criteria.and("fieldShowAtCheckData", Boolean.TRUE);
		criteria.and("groupingDuplicateItem", groupingDuplicatedItem);
		return retrieve(criteria);
	}
	
	public DataResult<FieldHistorical> retrieveCompletedFieldHistoricalReadyToBeSentBySectionIdAndItemIdAndFieldId(long sectionId, long itemId, long fieldId, long groupingDuplicatedItem){
		// Filters on section, item, field and grouping value only, so rows from any activity
		// historical can match.
		Criteria criteria = new Criteria("sectionId", sectionId);
		criteria.and("itemId", itemId);		
		criteria.and("fieldId", fieldId);
		criteria.and("groupingDuplicateItem", groupingDuplicatedItem);
		
		return retrieve(criteria);
	}	
	
	public DataResult<FieldHistorical> retrieveFieldHistoricalsByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
		criteria.and("sectionId", sectionId);
		
		return retrieve(criteria);
	}
	
	@Override
	protected FieldHistorical readFromCursor(Cursor cursor){
		FieldHistorical result = new FieldHistorical();
		
		result.setId(cursor.getLong(cursor.getColumnIndex("id")));
		result.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndex("activityHistoricalId")));
		result.setSectionId(cursor.getLong(cursor.getColumnIndex("sectionId")));		
		result.setFieldId(cursor.getLong(cursor.getColumnIndex("fieldId")));
		result.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
		result.setValue(cursor.getString(cursor.getColumnIndex("value")));
		result.setListIndexesValue(cursor.getString(cursor.getColumnIndex("listIndexesValue")));
		// The listValue column fills the externalValue property, mirroring the write in
		// setContentValuesToCreateOrUpdate.
		result.setExternalValue(cursor.getString(cursor.getColumnIndex("listValue")));
		result.setLastValueSettedByValueExpressions(cursor.getString(cursor.getColumnIndex("lastValueSettedByValueExpressions")));
		result.setMediaIdentifier(cursor.getString(cursor.getColumnIndex("mediaIdentifier")));
		result.setMediaAnswer((cursor.getInt(cursor.getColumnIndex("mediaAnswer")) == 1));
		result.setItemDescription(cursor.getString(cursor.getColumnIndex("itemDescription")));
		result.setItemAlternativeId(cursor.getString(cursor.getColumnIndex("itemAlternativeId")));
		result.setSectionDescription(cursor.getString(cursor.getColumnIndex("sectionDescription")));
		result.setSectionAlternativeId(cursor.getString(cursor.getColumnIndex("sectionAlternativeId")));
		result.setFieldDescription(cursor.getString(cursor.getColumnIndex("fieldDescription")));
        result.setFieldType(cursor.getString(cursor.getColumnIndex("fieldFieldType")));
        result.setFieldAlternativeId(cursor.getString(cursor.getColumnIndex("fieldAlternativeId")));
        result.setFieldVisible(cursor.getInt(cursor.getColumnIndex("fieldVisible")) == 1 ? true : false);
        result.setFieldShowAtCheckData(cursor.getInt(cursor.getColumnIndex("fieldShowAtCheckData")) == 1 ? true : false);
		result.setSyncCounter(cursor.getLong(cursor.getColumnIndex("syncCounter")));
		result.setLastModificationTimestamp(cursor.getLong(cursor.getColumnIndex("lastModificationTimestamp")));
        result.setMustSaveHistorical(cursor.getInt(cursor.getColumnIndex("mustSaveHistorical")) == 1 ? true : false);
		result.setItemGroupId(cursor.getLong(cursor.getColumnIndex("itemGroupId")));
        result.setJsonValue(cursor.getString(cursor.getColumnIndex("jsonValue")));		
		// fieldFieldUnique holds the integer identifier of a FieldSingleValue and is turned back
		// into the enum-like value here.
		result.setFieldSingleValue(FieldSingleValue.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("fieldFieldUnique"))));
		// The multimediaType column fills the subType property.
		result.setSubType(cursor.getString(cursor.getColumnIndex("multimediaType")));
		result.setFieldShowAtItemsList(cursor.getInt(cursor.getColumnIndex("fieldShowAtItemsList")) == 1 ? true : false);
		result.setFieldListType(cursor.getString(cursor.getColumnIndex("fieldListType")));
		result.setGroupingDuplicateItem(cursor.getLong(cursor.getColumnIndex("groupingDuplicateItem")));
		result.setFormattedListElementsWithAnswer(cursor.getString(cursor.getColumnIndex("formattedListElementsWithAnswer")));
		result.setApplyMask(cursor.getInt(cursor.getColumnIndex("applyMask")));
		result.setMasterGroupId(cursor.getInt(cursor.getColumnIndex("masterGroupId")));
		result.setSectionAllowsMultipleSameItemExecutions(cursor.getInt(cursor.getColumnIndex("sectionAllowsMultipleSameItemExecutions")) == 1 ? true : false);
		result.setDateTimeOnInsertOrUpdateItem(cursor.getLong(cursor.getColumnIndex("dateTimeOnInsertOrUpdateItem")));
		return result;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(FieldHistorical historical, ContentValues values){
		// The id is written even when it is 0, unlike GeoPositionHistoricalDAO, which leaves a
		// zero id out.
		values.put("id", historical.getId());
		values.put("activityHistoricalId", historical.getActivityHistoricalId());
		values.put("sectionId", historical.getSectionId());		
		values.put("fieldId", historical.getFieldId());
		values.put("itemId", historical.getItemId());
		values.put("value", historical.getValue());
		values.put("listValue", historical.getExternalValue());
		values.put("listIndexesValue", historical.getListIndexesValue());
		values.put("lastValueSettedByValueExpressions", historical.getLastValueSettedByValueExpressions());
		values.put("mediaIdentifier", historical.getMediaIdentifier());
		values.put("mediaAnswer", historical.isMediaAnswer());
		values.put("itemDescription", historical.getItemDescription());
		values.put("itemAlternativeId", historical.getItemAlternativeId());
		values.put("sectionDescription", historical.getSectionDescription());
		values.put("sectionAlternativeId", historical.getSectionAlternativeId());
		values.put("fieldDescription", historical.getFieldDescription());
		values.put("fieldFieldType", historical.getFieldType());
		values.put("fieldVisible", historical.isFieldVisible());
		values.put("fieldShowAtCheckData", historical.isFieldShowAtCheckData());
		values.put("syncCounter", historical.getSyncCounter());
		values.put("fieldAlternativeId", historical.getFieldAlternativeId());
		values.put("lastModificationTimestamp", historical.getLastModificationTimestamp());
		values.put("mustSaveHistorical", historical.isMustSaveHistorical());
		values.put("itemGroupId", historical.getItemGroupId());		
        values.put("jsonValue", historical.getJsonValue());
		// getFieldSingleValue must be non-null, since its identifier is read to fill
		// fieldFieldUnique.
		values.put("fieldFieldUnique", historical.getFieldSingleValue().getIdentifier());
		values.put("multimediaType", historical.getSubType());
		values.put("fieldShowAtItemsList", historical.isFieldShowAtItemsList());
        values.put("fieldListType", historical.getFieldListType());		
		values.put("groupingDuplicateItem",historical.getGroupingDuplicateItem());
		values.put("formattedListElementsWithAnswer", historical.getFormattedListElementsWithAnswer());
		values.put("applyMask", historical.getApplyMask());
		values.put("masterGroupId", historical.getMasterGroupId());
		values.put("sectionAllowsMultipleSameItemExecutions", historical.isSectionAllowsMultipleSameItemExecutions());
		values.put("dateTimeOnInsertOrUpdateItem", historical.getDateTimeOnInsertOrUpdateItem());
	}
}
