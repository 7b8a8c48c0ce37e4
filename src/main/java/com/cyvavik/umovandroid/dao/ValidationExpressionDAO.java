/*
 * Manages validation expressions attached to an activity task, a section or a field (objectType 1,
 * 2 and 3). Each has a moment, an expression text, a whatDoIfReturnsFalse action code, a message
 * and display flags. Four-column lookups share one criteria builder, while other queries narrow by
 * field, by the list-filtering moment 4, or by the finalize codes 2 and 3. Each row read back gets
 * "~" as its separator token. A cleanup pass removes one of two identical copies of an expression.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Arrays;
import java.util.List;

public class ValidationExpressionDAO extends DAO<ValidationExpressionVO> {

		public ValidationExpressionDAO(Context applicationContext) {
		super("VALIDATIONEXPRESSION", applicationContext);
	}
	
	/**
	 * Builds the equality filter on four columns that getRecordsCount and retrieve both use, so
	 * the count and the retrieval always select the same rows.
	 */
	private Criteria getCriteria(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {
		Criteria criteria = new Criteria("objectType", objectType)
			.and("objectId", objectId)
			.and("moment", moment)
			.and("whatDoIfReturnsFalse", whatDoIfReturnsFalse);
		return criteria;
	}
	
	// objectType 1: activity task
	public DataResult<ValidationExpressionVO> deleteByActivityId(long activityId) {
		Criteria criteria = new Criteria("objectType", 1)
		.and("objectId", activityId);
		return delete(criteria);
	}
	
	// objectType 3: field
	public DataResult<ValidationExpressionVO> deleteByFieldId(long fieldId) {
		Criteria criteria = new Criteria("objectType", 3)
				.and("objectId", fieldId);
		return delete(criteria);
	}
	
	// objectType 2: section
	public DataResult<ValidationExpressionVO> deleteBySectionId(long sectionId) {
		Criteria criteria = new Criteria("objectType", 2)
		.and("objectId", sectionId);
		return delete(criteria);
	}
	
	/**
	 * For each given expression, looks up rows equal to it in every column except id and
	 * ordination. When exactly two match, the first one retrieved is deleted, passing the row read
	 * back, which carries the id that getDefaultCriteriaToCompare matches on. A single match, or
	 * three or more, is left as it is. The moment comes from each expression and is not fixed.
	 */
	public void deleteDuplicatedExpressionsForMomentBeforeShowField(List<ValidationExpressionVO> expressions) {
		
		for (ValidationExpressionVO expressionVO : expressions) {
			Criteria criteria = new Criteria("objectType", expressionVO.getObjectType())
					.and("objectId", expressionVO.getObjectId())
					.and("moment", expressionVO.getMoment())
					.and("expression", expressionVO.getExpression())
					.and("whatDoIfReturnsFalse", expressionVO.getWhatDoIfReturnsFalse())
					.and("validationMessage", expressionVO.getValidationMessage())
					.and("playAlertOnError", expressionVO.isPlayAlertOnError())
					.and("executeOnlyIfFieldIsVisible", expressionVO.isExecuteOnlyIfFieldIsVisible())
					.and("clearFieldsOfLastShowedPageWhenValidationIsFalse", expressionVO.isClearFieldsOfLastShowedPageWhenValidationIsFalse())
					.and("showMessageAsToast", expressionVO.isShowMessageAsToast())
					.and("negativeOrPositiveSentence", expressionVO.getNegativeOrPositiveSentence());

			List<ValidationExpressionVO> duplicatedExpressionsList = retrieve(criteria).getQueryResult();

			if(duplicatedExpressionsList.size() == 2) {
				delete(duplicatedExpressionsList.get(0));
			}
		}
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// ordination, written from each model in setContentValuesToCreateOrUpdate, is the sort
		// column given to the base class.
		return new String[] { "ordination" };
	}	
	
	public int getRecordsCount(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {		
		Criteria criteria = getCriteria(objectType, objectId, moment, whatDoIfReturnsFalse);
		return getRecordsCount(criteria);
	}
	
	public DataResult<ValidationExpressionVO> retrieve(int objectType, long objectId, int moment, int whatDoIfReturnsFalse) {		
		Criteria criteria = getCriteria(objectType, objectId, moment, whatDoIfReturnsFalse);
		return retrieve(criteria);
	}

	// moment 4: filtering of the field's list content
	public DataResult<ValidationExpressionVO> retrieveExpressionsThatFilterListContentOfFieldId(long fieldId) {
		Criteria criteria = new Criteria("objectType", 3)
				.and("objectId", fieldId)
				.and("moment", 4);
		
		return retrieve(criteria);
	}

	public DataResult<ValidationExpressionVO> retrieveExpressionsToFilterByFieldId(long fieldId) {
		Criteria criteria = new Criteria("objectType", 3)
			.and("objectId", fieldId)
			.and("moment", 4)
			.and("whatDoIfReturnsFalse", 0);
		
		return retrieve(criteria);
	}


	// whatDoIfReturnsFalse 2 or 3: finalize the task or the activity task
	public DataResult<ValidationExpressionVO> retrieveShouldFinalizeTaskOrActivityTaskExpressionByObjectId(long objectId) {
		// Filters on objectId alone, so rows of every objectType with that objectId are returned;
		// objectId is appended to the SQL as a number.
		String sql = "select * from VALIDATIONEXPRESSION" +
				" where objectId = " + objectId +
				" and (whatDoIfReturnsFalse = 2" +
				" or whatDoIfReturnsFalse = 3)";
		return doQueryBySQL(sql);
	}


	/**
	 * True when the field has at least one expression with action code 2 or 0; expressions with
	 * other codes, such as 1 or 3, do not count.
	 */
	public boolean thereAreValidationExpressionForField(long fieldId) {
		Criteria criteria = new Criteria("objectType", 3)
				.and("objectId", fieldId);

		List<Integer> ids = Arrays.asList(new Integer[]{2, 0});
		criteria.and("whatDoIfReturnsFalse", "IN", ids);
		int count = getRecordsCount(criteria);
		return count > 0;
	}

	public boolean thereIsValidationExpressionByField(long fieldId) {
		// Matches on objectId only, so an activity task or section with the same number as fieldId
		// also makes this true. The full list is loaded only to test whether it is empty.
		Criteria criteria = new Criteria("objectId", fieldId);
		List<ValidationExpressionVO> list = retrieve(criteria).getQueryResult();
		return !list.isEmpty();
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ValidationExpressionVO model) {
		return new Criteria("id", model.getId());
	}

	@Override
	protected ValidationExpressionVO readFromCursor(Cursor cursor) {
		ValidationExpressionVO validationExpression = new ValidationExpressionVO();
		
		validationExpression.setId(cursor.getLong(cursor.getColumnIndex("id")));
		validationExpression.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
		validationExpression.setObjectId(cursor.getLong(cursor.getColumnIndex("objectId")));
		validationExpression.setMoment(cursor.getInt(cursor.getColumnIndex("moment")));
		validationExpression.setExpression(cursor.getString(cursor.getColumnIndex("expression")));
		validationExpression.setWhatDoIfReturnsFalse(cursor.getInt(cursor.getColumnIndex("whatDoIfReturnsFalse")));
		validationExpression.setValidationMessage(cursor.getString(cursor.getColumnIndex("validationMessage")));
		// Only a stored 1 reads as true; this holds for each flag below.
		validationExpression.setPlayAlertOnError(cursor.getInt(cursor.getColumnIndex("playAlertOnError")) == 1 ? true : false);
		validationExpression.setOrdination(cursor.getInt(cursor.getColumnIndex("ordination")));
		validationExpression.setExecuteOnlyIfFieldIsVisible(cursor.getInt(cursor.getColumnIndex("executeOnlyIfFieldIsVisible")) == 1 ? true : false);
		validationExpression.setClearFieldsOfLastShowedPageWhenValidationIsFalse(cursor.getInt(cursor.getColumnIndex("clearFieldsOfLastShowedPageWhenValidationIsFalse")) == 1 ? true : false);
		validationExpression.setShowMessageAsToast(cursor.getInt(cursor.getColumnIndex("showMessageAsToast")) == 1 ? true : false);
		// The separator is not a stored column, so every expression read gets "~" however it was
		// saved.
		validationExpression.setExpressionSeparatorToken("~");
		validationExpression.setNegativeOrPositiveSentence(cursor.getString(cursor.getColumnIndex("negativeOrPositiveSentence")));
		
		return validationExpression;
	}
	
	@Override
	protected void setContentValuesToCreateOrUpdate(ValidationExpressionVO model, ContentValues contentValues) {
		// An id of 0 means not yet assigned, so no id value is written for it.
		if(model.getId() != 0) {
			contentValues.put("id", model.getId());
		}
		contentValues.put("objectType", model.getObjectType());
		contentValues.put("objectId", model.getObjectId());
		contentValues.put("moment", model.getMoment());
		contentValues.put("expression", model.getExpression());
		contentValues.put("whatDoIfReturnsFalse", model.getWhatDoIfReturnsFalse());
		contentValues.put("validationMessage", model.getValidationMessage());
		contentValues.put("playAlertOnError", model.isPlayAlertOnError());
		contentValues.put("ordination", model.getOrdination());
		contentValues.put("executeOnlyIfFieldIsVisible", model.isExecuteOnlyIfFieldIsVisible());
		contentValues.put("clearFieldsOfLastShowedPageWhenValidationIsFalse", model.isClearFieldsOfLastShowedPageWhenValidationIsFalse());
		contentValues.put("showMessageAsToast", model.isShowMessageAsToast());
		contentValues.put("negativeOrPositiveSentence", model.getNegativeOrPositiveSentence());
	}

}
