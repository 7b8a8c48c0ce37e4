/*
 * Reads, deletes and queries rows of the CUSTOMENTITYENTRY table, which hold a custom entity id,
 * an entry id, a description and an alternativeId. Simple lookups build a Criteria and pass it to
 * the inherited retrieve or delete. Richer lookups join entries to CustomFieldValue rows through
 * raw SQL strings and run them with getCursorFromSQL, retrieve(sql, args) or doQueryBySQL. Those
 * lookups match by custom field value, by alternativeId or description, by a converted validation
 * expression, or by criteria paired with historical values. Text values are inlined as
 * single-quoted literals with each embedded quote doubled. readFromCursor and
 * setContentValuesToCreateOrUpdate map the same four columns in opposite directions.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.expressions.ExpressionToSqlConverter;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomEntityMultipleFilter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationCriteria;
import com.cyvavik.umovandroid.type.ExpressionToSqlDynamicDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustomEntityEntryDAO extends DAO<CustomEntityEntry> {

	public CustomEntityEntryDAO(Context context) {
		// The raw SQL below qualifies columns with this same table name, so a change here must be
		// matched there.
		super("CUSTOMENTITYENTRY", context);
	}

	/**
	 * Returns only the left side of a comparison, ending in a space with no operator. For type "N"
	 * (any case) a missing value counts as 0 and is cast to number, so values compare numerically
	 * rather than as text. Any other type turns a missing value into empty text.
	 */
	private String addCastNumberToWhereClauseWhenCustomFieldTypeNumeric(CustomField customField) {
		if (customField.getType().equalsIgnoreCase("N"))
			return "cast(coalesce(CustomFieldValue.externalValue, 0) as number) ";
		else
			return "coalesce(CustomFieldValue.externalValue, '') ";
	}

	/**
	 * Each custom-field criterion gets its own aliased join, and seq keeps the aliases distinct.
	 * With seq 2, field 15 and text value a'b this appends "inner join CUSTOMFIELDVALUE as CFV2 on
	 * CUSTOMENTITYENTRY.id = CFV2.entityId and CFV2.customFieldId = 15 and CFV2.externalValue =
	 * 'a''b' ". Because it is an inner join, an entry that lacks that field or value is dropped.
	 */
	private void addRetroalimentationCustomFieldValueInnerJoinSqlStatement(StringBuilder sb, RetroalimentationCriteria retroalimentationCriteria, FieldHistorical fieldHistorical, int seq) {
		sb.append("inner join CUSTOMFIELDVALUE as CFV" + seq + " on CUSTOMENTITYENTRY.id = CFV" + seq + ".entityId");
		sb.append(" and ");
		sb.append("CFV" + seq + ".customFieldId = " + retroalimentationCriteria.getField());
		sb.append(" and ");
		// Both sides are cast, so the stored text and the historical value compare as numbers.
		if (retroalimentationCriteria.isFieldIsNumeric())
			sb.append("cast(CFV" + seq + ".externalValue as number) = " + toNumericSqlLiteral(fieldHistorical.getValue()));
		else
			sb.append("CFV" + seq + ".externalValue = " + toTextSqlLiteral(fieldHistorical.getValue()));
		// The trailing space separates this join from the next join or from the following "where".
		sb.append(" ");
	}

	private void addRetroalimentationPropertyValueSqlStatement(StringBuilder sb, RetroalimentationCriteria retroalimentationCriteria, FieldHistorical fieldHistorical) {
		// A property criterion compares a column of the entry itself, always against a quoted text
		// literal.
		sb.append("CUSTOMENTITYENTRY." + retroalimentationCriteria.getPropertyColumnName() + " = " + toTextSqlLiteral(fieldHistorical.getValue()));
	}

	private String toTextSqlLiteral(Object value) {
		// Doubles every single quote and wraps the result, so it's becomes 'it''s'. String.valueOf
		// turns null into the text 'null', not SQL NULL.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private String toNumericSqlLiteral(Object value) {
		// A null value gives SQL null, and an "=" against null matches no row. Otherwise 12
		// becomes cast('12' as number).
		if (value == null)
			return "null";
		return "cast(" + toTextSqlLiteral(value) + " as number)";
	}

	private String createAlternativeIdOrDescriptionSqlStatement(String field, String where) {
		// field is inserted unquoted and must be a column of CEE. A null where becomes the quoted
		// text 'null' through string concatenation.
		return "CEE." + field + " = '" + (where == null ? null : where.replace("'", "''")) + "' ";
	}

	private String createCustomFieldSqlStatement(String field, String fieldValue) {
		// The subquery is correlated on CFV, the alias of the outer left join. The coalesce lets a
		// value row with a null customFieldId match any field id. With field 7 and value x the
		// test is "coalesce(CustomFieldValue.customFieldId, 7) = 7 and
		// CustomFieldValue.externalValue = 'x'".
		String sql = "exists(select 1 from CustomFieldValue where CustomFieldValue.entityId = CFV.entityId and (coalesce(CustomFieldValue.customFieldId, " + field + ") = " + field + " and CustomFieldValue.externalValue = '" + (fieldValue == null ? null : fieldValue.replace("'", "''")) + "')";
		// Closes the exists opened above; the earlier ")" only closes the and-group.
		sql += ") ";
		return sql;
	}

	/**
	 * A token equal to " and " or " or " cannot contain "CustomFieldValue", so the three tests
	 * never overlap and each token is appended exactly once. Custom-field tokens are wrapped in an
	 * exists subquery, and all other tokens are copied unchanged.
	 */
	private void createStatementExpressionWithCustomFieldAndUsingSelect(ArrayList<String> expression, StringBuilder holder) {
		for (String token : expression) {
			if (existsOperatorAndOrOperatorOr(token))
				holder.append(token);
			if (token.contains("CustomFieldValue"))
				holder.append(getSelectWithCustomFieldValueToSqlConvertedExpression(token));
			if (!existsOperatorAndOrOperatorOr(token) && !token.contains("CustomFieldValue"))
				holder.append(token);

		}
	}

	/**
	 * A new converter is built on each call. Its tokens are joined in order with no separator
	 * added, so spacing comes from the tokens themselves.
	 */
	private String createStatementWithExpressionConverted(ValidationExpressionVO validationExpression, TaskExecutionManager taskExecutionManager) {
		StringBuilder sb = new StringBuilder();
		ExpressionToSqlConverter expressionToSqlConverter = new ExpressionToSqlConverter(getContext(), taskExecutionManager);
		ArrayList<String> expression = expressionToSqlConverter.convertExpressionToSQLWhereClause(validationExpression, ExpressionToSqlDynamicDataType.CUSTOMENTITY);
		createStatementExpressionWithCustomFieldAndUsingSelect(expression, sb);
		return sb.toString();
	}

	private boolean existsOperatorAndOrOperatorOr(String token) {
		return (token.equals(" and ") || token.equals(" or "));
	}

	/**
	 * The token goes in as a format argument, so a % inside it is not read as a format directive.
	 * The subquery is correlated with the outer CUSTOMENTITYENTRY row, since SQLite names ignore
	 * case. It holds only when that entry has a value row for the same custom entity and its id is
	 * among the entity ids that satisfy the token.
	 */
	private String getSelectWithCustomFieldValueToSqlConvertedExpression(String token) {
		return String.format(
				"exists (                " + 
						"select                " + 
						"1                " +
						"from                " +
						"CustomFieldValue                " +
						"where                " +
						"CustomEntityEntry.id = CustomFieldValue.entityId                " +
						"and CustomEntityEntry.customEntityId = CustomFieldValue.customEntityId                " +
						"and (        " +
						"(CustomFieldValue.entityId in (select CustomFieldValue.entityId from CustomFieldValue where %s))            " +
				"))",token);
	}

	/**
	 * The match is exact and case-sensitive; any other name is treated as a custom field id.
	 */
	private boolean isAlternativeIdOrDescription(String fieldToObtain) {
		return (fieldToObtain.equals("alternativeId") || fieldToObtain.equals("description"));
	}

	public String convertEntryAlternativeIdToSQLClauseWithCustomEntityId(long customEntityId, boolean useCustomEntityId) {
		return convertEntryAlternativeIdToSQLClauseWithFieldName("ALTERNATIVEID", customEntityId, useCustomEntityId);
	}

	/**
	 * Despite its name, whereClause is just a column name with no operator or value.
	 * useCustomEntityId only changes the order of the two parts. With id 5 and true it gives
	 * "CustomEntityEntry.CUSTOMENTITYID = 5 and CustomEntityEntry.ALTERNATIVEID". With false it
	 * gives "CustomEntityEntry.ALTERNATIVEID and CustomEntityEntry.CUSTOMENTITYID = 5".
	 */
	protected String convertEntryAlternativeIdToSQLClauseWithFieldName(String whereClause, long customEntityId, boolean useCustomEntityId) {
		if (useCustomEntityId)
			return String.format("CustomEntityEntry.CUSTOMENTITYID = %s and CustomEntityEntry.%s", customEntityId, whereClause);
		else
			return String.format("CustomEntityEntry.%s and CustomEntityEntry.CUSTOMENTITYID = %s", whereClause, customEntityId);
	}

	/**
	 * Follows the same ordering rule as convertEntryAlternativeIdToSQLClauseWithFieldName. With
	 * centralId 42, type N and true it gives "coalesce(CustomFieldValue.customFieldId, 42) = 42
	 * and cast(coalesce(CustomFieldValue.externalValue, 0) as number) ".
	 */
	public String convertEntryCustomFieldToSQLClause(CustomField customField, boolean useCustomEntityId) {
		if (useCustomEntityId)
			return String.format("coalesce(CustomFieldValue.customFieldId, %s) = %s and %s", customField.getCentralId(), customField.getCentralId(), addCastNumberToWhereClauseWhenCustomFieldTypeNumeric(customField));
		else
			return String.format("%s and coalesce(CustomFieldValue.customFieldId, %s) = %s", addCastNumberToWhereClauseWhenCustomFieldTypeNumeric(customField), customField.getCentralId(), customField.getCentralId());
	}

	public String convertEntryDescriptionToSQLClauseWithCustomEntityId(long customEntityId, boolean useCustomEntityId) {
		return convertEntryAlternativeIdToSQLClauseWithFieldName("DESCRIPTION", customEntityId, useCustomEntityId);
	}

	public DataResult<CustomEntityEntry> deleteByCustomEntity(CustomEntity customEntity) {
		Criteria criteria = new Criteria("customEntityId", customEntity.getId());
		return delete(criteria);
	}

	/**
	 * Returns one value from entries of a custom entity filtered by one to three field/value
	 * conditions joined with "and". Each condition targets either a custom field (an exists
	 * subquery) or an alternativeId/description column. The value returned is either a custom
	 * field's externalValue or a distinct alternativeId/description.
	 */
	public String getCustomFieldValueAlternativeIdentifierOrDescriptionFromCustomEntity(CustomEntityMultipleFilter customEntityMultipleFilter) {
		String sql;
		sql = "select ";
		if (customEntityMultipleFilter.fieldIdToBeReturnedIsCustomField()) {
			sql += "CFV.externalValue ";
		} else {
			// The requested field name is inserted unquoted as a column of CEE.
			sql += "distinct CEE." + customEntityMultipleFilter.getFieldIdToBeReturned() + " ";
		}
		sql += "from CustomEntityEntry CEE ";
		sql += "left join CustomFieldValue CFV on CFV.entityId = CEE.id ";
		sql += "where CEE.customEntityId = " + customEntityMultipleFilter.getCustomEntityId() + " and ";
		if (customEntityMultipleFilter.fieldIdToBeReturnedIsCustomField()) {
			// Limits the joined values to the requested field, so the selected externalValue
			// belongs to that field. Entries without it then fall out, despite the left join.
			sql += "CFV.customFieldId = " + customEntityMultipleFilter.getFieldIdToBeReturned() + " and ";
		}
		// This parenthesis is closed after the optional second and third conditions, so all the
		// filters stay grouped.
		sql += "(";
		if (customEntityMultipleFilter.whereClauseFieldIsCustomField(customEntityMultipleFilter.getWhereClauseField1()))
			sql += createCustomFieldSqlStatement(customEntityMultipleFilter.getWhereClauseField1(), customEntityMultipleFilter.getWhereClauseValue1());
		else
			sql += createAlternativeIdOrDescriptionSqlStatement(customEntityMultipleFilter.getWhereClauseField1(), customEntityMultipleFilter.getWhereClauseValue1());

		if (customEntityMultipleFilter.hasWhereClause2()) {
			sql += " and (";
			if (customEntityMultipleFilter.whereClauseFieldIsCustomField(customEntityMultipleFilter.getWhereClauseField2()))
				sql += createCustomFieldSqlStatement(customEntityMultipleFilter.getWhereClauseField2(), customEntityMultipleFilter.getWhereClauseValue2());
			else
				sql += createAlternativeIdOrDescriptionSqlStatement(customEntityMultipleFilter.getWhereClauseField2(), customEntityMultipleFilter.getWhereClauseValue2());

			sql += ") ";
		}

		if (customEntityMultipleFilter.hasWhereClause3()) {
			sql += " and (";
			if (customEntityMultipleFilter.whereClauseFieldIsCustomField(customEntityMultipleFilter.getWhereClauseField3()))
				sql += createCustomFieldSqlStatement(customEntityMultipleFilter.getWhereClauseField3(), customEntityMultipleFilter.getWhereClauseValue3());
			else
				sql += createAlternativeIdOrDescriptionSqlStatement(customEntityMultipleFilter.getWhereClauseField3(), customEntityMultipleFilter.getWhereClauseValue3());

			sql += ") ";
		}
		sql += ")";
		
		String value = "";
		// Only the first row is read, and with several matches the query sets no order. The result
		// stays "" when no row matches, but can be null when the selected column is SQL NULL.
		Cursor cursor = getCursorFromSQL(sql);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst())
				value = cursor.getString(0);
		}
		closeCursor(cursor);
		return value;
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		// Ordering columns handed to the base DAO: entries sort by description.
		return new String[] { "description" };
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntity(long customEntityId) {
		Criteria criteria = new Criteria("customEntityId", customEntityId);
		return retrieve(criteria);
	}

	/**
	 * Every value is inlined into the SQL, hence the empty argument array.
	 */
	public DataResult<CustomEntityEntry> retrieveByCustomEntityAndFilterWithFormula(long customEntityId, ValidationExpressionVO validationExpression, TaskExecutionManager taskExecutionManager) {
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("select distinct CUSTOMENTITYENTRY.* from CUSTOMENTITYENTRY ");
		sbQuery.append("where CUSTOMENTITYENTRY.customEntityId = " + customEntityId + " and ");
		// The parentheses keep an " or " token inside the expression. Without them,
		// "customEntityId = 5 and x or y" would also return rows of other custom entities.
		sbQuery.append("(" + createStatementWithExpressionConverted(validationExpression, taskExecutionManager));
		sbQuery.append(")");
		String sql = sbQuery.toString();
		return retrieve(sql, new String[0]);
	}

	public DataResult<CustomEntityEntry> retrieveByCustomEntityIdAndAlternativeIdentifier(long customEntityId, String alternativeId) {
		Criteria criteria = new Criteria("customEntityId", customEntityId);
		criteria.and("alternativeId", alternativeId);
		return retrieve(criteria);
	}

	/**
	 * Returns fieldToObtain for the first entry of the custom entity whose compareField equals
	 * compareValue. Each of the two fields is either alternativeId/description or a custom field
	 * id. The result is "" when nothing matches.
	 */
	public String retrieveByCustomEntityIdAndValueOfField(String fieldToObtain, String customEntityId, String compareField, String compareValue) {
		String fieldValue = "";
		Cursor cursor = null;
		
		// Mapping null to "" keeps the later replace calls from throwing and makes null compare as
		// empty text.
		if (compareValue == null)
			compareValue = "";

		if (isAlternativeIdOrDescription(fieldToObtain)) {

			DataResult<CustomEntityEntry> dataResult = null;
			Criteria criteria = null;

			if (compareField.equals("description") || compareField.equals("alternativeId")) {
				criteria = new Criteria("customEntityId", customEntityId);
				criteria.and(compareField, compareValue);
			} else {
				criteria = new Criteria("customEntityId", customEntityId);
				// This scalar subquery yields NULL for an entry without that custom field, and
				// NULL never equals the literal, so such entries are skipped.
				criteria.and("(select externalValue from CustomFieldValue where entityId = CustomEntityEntry.id and customFieldId = " + compareField + ") = '" + compareValue.replace("'", "''") + "'");
			}
			dataResult = retrieve(criteria);
			List<CustomEntityEntry> list = dataResult.getQueryResult();

			if (list.isEmpty())
				return "";
			else {
				if (fieldToObtain.equals("alternativeId"))
					return list.get(0).getAlternativeId();
				else
					return list.get(0).getDescription();
			}
		}
		else {
			String sql = "";
			// When the compared field is a property, no join is needed here; its condition is
			// added after the where clause.
			if (isAlternativeIdOrDescription(compareField)) {
				sql = "select cfv2.externalValue from CustomEntityEntry cee";
			} else {
				
				sql = "select cfv2.externalValue from CustomEntityEntry cee inner join CustomFieldValue cfv " +
						"on cee.id = cfv.entityId and cfv.customFieldId = " + compareField + " and cfv.externalValue = '" + compareValue.replace("'", "''") + "'";
			}
			// cfv2 carries the requested custom field's value, and entries lacking it are dropped
			// by the inner join.
			sql = sql + " inner join CustomFieldValue cfv2 on cee.id = cfv2.entityId and cfv2.customFieldId = " + fieldToObtain;
			sql = sql + " where cee.customEntityId = " + customEntityId;

			// DESC or ALTID missing in where statement has to be added
			if (isAlternativeIdOrDescription(compareField)) {
				sql = sql + " and " + compareField + " = '" + compareValue.replace("'", "''") + "'";
			}

			// Only the first matching value is wanted, so one row is enough.
			sql = sql + " limit 1";
			cursor = getCursorFromSQL(sql);
			if (cursor != null) {
				// The finally block closes the cursor even if reading the row throws.
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						fieldValue = cursor.getString(0);
					}
				} finally {
					closeCursor(cursor);
				}
			}
		}

		return fieldValue;
	}

	public DataResult<CustomEntityEntry> retrieveByIds(List<Long> values) {
		Criteria criteria = new Criteria("id", "IN", values);
		return retrieve(criteria);
	}
	
	/**
	 * Custom-field criteria become inner joins placed before the where clause, while property
	 * criteria are collected and appended as "and" conditions after it. An empty map returns every
	 * entry of the custom entity. HashMap order is unspecified, so join order and alias numbers
	 * can vary between runs without changing the rows selected.
	 */
	public DataResult<CustomEntityEntry> retrieveByRetroalimentationCriterias(long customEntityId, HashMap<RetroalimentationCriteria, FieldHistorical> hashMapRetroalimentationCriterias) {
		StringBuilder sb = new StringBuilder("select CUSTOMENTITYENTRY.* from CUSTOMENTITYENTRY ");
		int seq = 0;
		RetroalimentationCriteria retroalimentationCriteria;
		FieldHistorical fieldHistorical;
		HashMap<RetroalimentationCriteria, FieldHistorical> hashPropertyRetroalimentationCriterias = new HashMap<RetroalimentationCriteria, FieldHistorical>();
		Iterator<RetroalimentationCriteria> it = hashMapRetroalimentationCriterias.keySet().iterator();
		while (it.hasNext()) {
			// seq also counts property criteria, so aliases may skip numbers, such as CFV1 then
			// CFV3; only their distinctness matters.
			seq += 1;
			retroalimentationCriteria = it.next();
			fieldHistorical = hashMapRetroalimentationCriterias.get(retroalimentationCriteria);
			if (retroalimentationCriteria.isCustomFieldFieldType())
				addRetroalimentationCustomFieldValueInnerJoinSqlStatement(sb, retroalimentationCriteria, fieldHistorical, seq);
			else
				hashPropertyRetroalimentationCriterias.put(retroalimentationCriteria, fieldHistorical);
		}
		sb.append("where CUSTOMENTITYENTRY.customEntityId = " + customEntityId);
		if (hashPropertyRetroalimentationCriterias.size() > 0) {
			it = hashPropertyRetroalimentationCriterias.keySet().iterator();
			while (it.hasNext()) {
				sb.append(" and ");
				retroalimentationCriteria = it.next();
				// The value is read from the original map, which holds the same pair as the
				// collected one.
				fieldHistorical = hashMapRetroalimentationCriterias.get(retroalimentationCriteria);
				if (retroalimentationCriteria.isPropertyFieldType())
					addRetroalimentationPropertyValueSqlStatement(sb, retroalimentationCriteria, fieldHistorical);
			}
		}
		DataResult<CustomEntityEntry> dr = doQueryBySQL(sb.toString());
		return dr;
	}

	public DataResult<CustomEntityEntry> retrieveCustomEntityEntryByCustomFieldValue(String values) {
		Criteria criteria = new Criteria("id", "in", values);
		return retrieve(criteria);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomEntityEntry customEntityEntry) {
		// Entries are matched for update or delete by their id alone.
		return new Criteria("id", customEntityEntry.getId());
	}

	@Override
	protected CustomEntityEntry readFromCursor(Cursor cursor) {
		CustomEntityEntry result = new CustomEntityEntry();
		// The queries in this class select CUSTOMENTITYENTRY.*, so all four columns read here are
		// present.
		result.setCustomEntityId(cursor.getLong(cursor.getColumnIndex("customEntityId")));
		result.setId(cursor.getLong(cursor.getColumnIndex("id")));
		result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		result.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));

		return result;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomEntityEntry value, ContentValues contentValues) {
		contentValues.put("customEntityId", value.getCustomEntityId());
		contentValues.put("id", value.getId());
		contentValues.put("description", value.getDescription());
		contentValues.put("alternativeId", value.getAlternativeId());
	}
}
