/*
 * Manages value expressions attached to an activity task, a section or a field (objectType 1, 2
 * and 3). Each also names a target field, a moment, an expression text, an empty-to-zero flag and
 * an ordination used for sorting. Besides deletes and existence checks by owner, one method uses a
 * raw join to count how often an expression text appears on an activity's fields. readFromCursor
 * and setContentValuesToCreateOrUpdate map seven columns, none of them an id, and every row read
 * back gets "~" as its separator token.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class ValueExpressionDAO extends DAO<ValueExpressionVO> {

		public ValueExpressionDAO(Context applicationContext) {
		super("VALUEEXPRESSION", applicationContext);
	}
	
	public int countValueExpressionsFromActivity(long activityId, String expression) {
		SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();
		// Bound in placeholder order: the expression text first, then the activity id as a string.
		String[] args = new String[] { expression, String.valueOf(activityId) };
		// Walks from the activity to its sections, then their fields, then the value expressions
		// targeting those fields, counting exact text matches; for example, two fields of the
		// activity that each carry that text give 2.
		String sql = " select count(*) expressions " +
		" from ACTIVITYTASK a inner join SECTION s " +
		     "     on s.activityId = a.id inner join FIELD f " +
		     "     on f.sectionId = s.id inner join VALUEEXPRESSION v " +
		     "     on v.fieldId = f.id where v.expression = ? and a.id = ?";
		
		Cursor cursor = database.rawQuery(sql, args);		
		// count(*) always returns one row, so moveToFirst succeeds and getInt(0) yields 0 when
		// nothing matches.
		cursor.moveToFirst();
		
		int expressions = cursor.getInt(0);
		
		cursor.close();
		
		return expressions;
	}
	
	// objectType 1: activity task
	public DataResult<ValueExpressionVO> deleteByActivityId(long activityId) {
		Criteria criteria = new Criteria("objectType", 1)
		.and("objectId", activityId);
		return delete(criteria);
	}
	
	
	// objectType 3: field
	public DataResult<ValueExpressionVO> deleteByFieldId(long fieldId) {
		Criteria criteria = new Criteria("objectType", 3)
				.and("objectId", fieldId);
		return delete(criteria);
	}
	
	// objectType 2: section
	public DataResult<ValueExpressionVO> deleteBySectionId(long sectionId) {
		Criteria criteria = new Criteria("objectType", 2)
		.and("objectId", sectionId);
		return delete(criteria);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "ordination" };
	}	
	
	public boolean thereIsValueExpressionByField(long fieldId) {		
		// Filters on fieldId, the targeted field, rather than objectId, so expressions of any
		// owner that target this field make it true.
		Criteria c = new Criteria("fieldId", fieldId);
		List<ValueExpressionVO> list = retrieve(c).getQueryResult();
		
		return !list.isEmpty();
	}

	public boolean thereIsValueExpressionsForActivityTask(long activityId) {		
		Criteria c = new Criteria("objectType", 1)
		.and("objectId", activityId);
		
		return getRecordsCount(c) > 0;
	}

	public boolean thereIsValueExpressionsForSection(Section section) {
		// Reads section.getId(), so section must not be null.
		Criteria c = new Criteria("objectType", 2)
		.and("objectId", section.getId());
		
		return getRecordsCount(c) > 0;
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(ValueExpressionVO model) {
		// O VALUEEXPRESSION não possui id
		return new Criteria();
	}

	@Override
	protected ValueExpressionVO readFromCursor(Cursor cursor) {
		ValueExpressionVO valueExpression = new ValueExpressionVO();
		
		valueExpression.setObjectType(cursor.getInt(cursor.getColumnIndex("objectType")));
		valueExpression.setObjectId(cursor.getLong(cursor.getColumnIndex("objectId")));
		valueExpression.setMoment(cursor.getInt(cursor.getColumnIndex("moment")));
		valueExpression.setFieldId(cursor.getLong(cursor.getColumnIndex("fieldId")));
		valueExpression.setExpression(cursor.getString(cursor.getColumnIndex("expression")));
		valueExpression.setConvertEmptyValuesToZero(cursor.getInt(cursor.getColumnIndex("convertEmptyValuesToZero")) == 1 ? true : false);
		valueExpression.setOrdination(cursor.getInt(cursor.getColumnIndex("ordination")));
		valueExpression.setExpressionSeparatorToken("~");
		
		return valueExpression;
	}
	
	@Override
	protected void setContentValuesToCreateOrUpdate(ValueExpressionVO model, ContentValues contentValues) {
		contentValues.put("objectType", model.getObjectType());
		contentValues.put("objectId", model.getObjectId());
		contentValues.put("moment", model.getMoment());
		contentValues.put("fieldId", model.getFieldId());
		contentValues.put("expression", model.getExpression());
		// Stored as 1 or 0 and read back through the == 1 test in readFromCursor.
		contentValues.put("convertEmptyValuesToZero", model.mustConvertEmptyValuesToZero());
		contentValues.put("ordination", model.getOrdination());
	}
}
