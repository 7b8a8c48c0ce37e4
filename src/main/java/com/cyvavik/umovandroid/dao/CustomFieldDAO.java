/*
 * Stores and queries custom field definitions in the CUSTOMFIELD table, identifying each field by
 * centralId. Lookups build Criteria on entityRelationship, visibility, search-criteria and
 * structural columns and pass them to the inherited retrieve, delete and getRecordsCount; results
 * are ordered by displayOrder. readFromCursor and setContentValuesToCreateOrUpdate map the same
 * twenty columns. Flags are written as booleans and read back as true only when the stored integer
 * is 1, and enum types travel as their identifiers.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Arrays;

public class CustomFieldDAO extends DAO<CustomField> {

	public CustomFieldDAO(Context context) {
		super("CUSTOMFIELD", context);
	}

	@Override
	public String getKeyField() {
		// centralId is the key here and also the column getDefaultCriteriaToCompare matches on.
		return "centralId";
	}

	public DataResult<CustomField> deleteByCustomEntity(CustomEntity customEntity) {
		Criteria criteria = new Criteria("customEntityId", customEntity.getId());
		return delete(criteria);
	}

	@Override
	protected String[] getOrderByCollumnNames() {
		return new String[] { "displayOrder" };
	}

	/**
	 * True only when exactly one row has this centralId and entity type. An unknown id, another
	 * entity type, or a duplicated centralId all give false.
	 */
	public boolean isCustomFieldFromEntityType(long customFieldId, CustomFieldEntityType entityType) {
		Criteria criteria = new Criteria("centralId", customFieldId);
		criteria.and("entityRelationship", entityType.getIdentifier());
		return getRecordsCount(criteria) == 1;
	}

	/**
	 * A single lookup by centralId. No row gives false, and a customEntityId above zero marks a
	 * link to a custom entity.
	 */
	public boolean isCustomFieldWithCustomEntityRelationship(long customFieldId) {
		DataResult<CustomField> queryResultCustomField = retrieveByCentralId(customFieldId);
		CustomField customField = queryResultCustomField.getFirstElementFromQueryResult();
		return (customField != null && customField.getCustomEntityId() > 0) ? true : false;
	}

	public DataResult<CustomField> retrieveByCentralId(long centralId) {
		Criteria criteria = new Criteria("centralId", centralId);
		return retrieve(criteria);
	}

	public DataResult<CustomField> retrieveByEntityRelationship(CustomFieldEntityType customFieldEntityType) {
		Criteria criteria = new Criteria("entityRelationship", customFieldEntityType.getIdentifier());
		return retrieve(criteria);
	}

	/**
	 * Returns visible item fields but leaves out every field of type "M".
	 */
	public DataResult<CustomField> retrieveByEntityTypeItemAndAlowedToViewTrue() {
		Criteria criteria = new Criteria("entityRelationship", CustomFieldEntityType.ITEM.getIdentifier());
		criteria.and("allowedToView", 1);
		criteria.and("type", "not in", Arrays.asList(new String[] { "M" }));
		return retrieve(criteria);
	}

	/**
	 * The task-or-location condition is built first and wrapped in a new Criteria. The
	 * search-criteria flag and the type exclusion are then added to the outer criteria rather than
	 * to the one holding the "or".
	 */
	public DataResult<CustomField> retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch() {
		Criteria criteria = new Criteria("entityRelationship", CustomFieldEntityType.TASK.getIdentifier());
		criteria.or(new Criteria("entityRelationship", CustomFieldEntityType.LOCATION.getIdentifier()));
		Criteria whereClause = new Criteria(criteria);
		whereClause.and("showAsSearchCriteria", 1);
		whereClause.and("type", "not in", Arrays.asList(new String[] { "M" }));
		return retrieve(whereClause);
	}

	/**
	 * Both structural = true and the item-mix structural function must hold.
	 */
	public DataResult<CustomField> retrieveStructuralAndStructuralItemMixFunction(CustomFieldEntityType customFieldEntityType) {
		Criteria criteria = new Criteria("entityRelationship", customFieldEntityType.getIdentifier());
		criteria.and("structural", true);
		criteria.and("structuralFunction", CustomFieldStructuralFunctionType.ITEM_MIX.getIdentifier());
		return retrieve(criteria);
	}

	/**
	 * Unlike the item-mix lookup above, this one does not require the structural flag.
	 */
	public DataResult<CustomField> retrieveStructuralCustomField(CustomFieldEntityType customFieldEntityType, CustomFieldStructuralFunctionType customFieldStructuralFunctionType) {
		Criteria criteria = new Criteria("entityRelationship", customFieldEntityType.getIdentifier());
		criteria.and("structuralFunction", customFieldStructuralFunctionType.getIdentifier());

		return retrieve(criteria);
	}

	@Override
	public DataResult<CustomField> delete(CustomField customField) {
		return super.delete(customField);
	}

	@Override
	protected Criteria getDefaultCriteriaToCompare(CustomField customField) {
		return new Criteria("centralId", customField.getCentralId());
	}

	@Override
	protected CustomField readFromCursor(Cursor cursor) {
		CustomField result = new CustomField();
		result.setCentralId(cursor.getLong(cursor.getColumnIndex("centralId")));
		result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		result.setType(cursor.getString(cursor.getColumnIndex("type")));
		result.setAllowedToView(cursor.getInt(cursor.getColumnIndex("allowedToView")) == 1);
		// The integer entityRelationship is turned back into the entity type that
		// setContentValuesToCreateOrUpdate stores by identifier.
		result.setOwnerEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(cursor.getColumnIndex("entityRelationship"))));
		result.setCustomEntityId(cursor.getLong(cursor.getColumnIndex("customEntityId")));
		result.setDisplayOrder((int) cursor.getInt(cursor.getColumnIndex("displayOrder")));
		result.setInternalListField(cursor.getString(cursor.getColumnIndex("internalListField")));
		result.setExternalListField(cursor.getString(cursor.getColumnIndex("externalListField")));
		result.setDefaultValue(cursor.getString(cursor.getColumnIndex("defaultValue")));
		result.setAlternativeId(cursor.getString(cursor.getColumnIndex("alternativeId")));
		result.setMandatory(cursor.getInt(cursor.getColumnIndex("mandatory")) == 1);
		result.setSize((int) cursor.getInt(cursor.getColumnIndex("size")));
		result.setStructural(cursor.getInt(cursor.getColumnIndex("structural")) == 1);
		// structuralFunction, function and subType are stored as string identifiers and parsed
		// back into their types here.
		result.setStructuralFunction(CustomFieldStructuralFunctionType.parseByIdentifier(cursor.getString(cursor.getColumnIndex("structuralFunction"))));
		result.setFunction(CustomFieldFunctionType.parseByIdentifier(cursor.getString(cursor.getColumnIndex("function"))));
		result.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
		result.setEditable(cursor.getInt(cursor.getColumnIndex("editable")) == 1);
		result.setSubType(CustomFieldSubType.parseByIdentifier(cursor.getString(cursor.getColumnIndex("subType"))));
		result.setShowAsSearchCriteria(cursor.getInt(cursor.getColumnIndex("showAsSearchCriteria")) == 1);
		return result;
	}

	@Override
	protected void setContentValuesToCreateOrUpdate(CustomField customField, ContentValues contentValues) {
		contentValues.put("centralId", customField.getCentralId());
		contentValues.put("description", customField.getDescription());
		contentValues.put("type", customField.getType());
		contentValues.put("allowedToView", customField.isAllowedToView());
		// The owner entity type, structural function, function and sub type must be non-null, or
		// reading their identifier throws.
		contentValues.put("entityRelationship", customField.getOwnerEntityType().getIdentifier());
		contentValues.put("customEntityId", customField.getCustomEntityId());
		contentValues.put("displayOrder", customField.getDisplayOrder());
		contentValues.put("internalListField", customField.getInternalListField());
		contentValues.put("externalListField", customField.getExternalListField());
		contentValues.put("defaultValue", customField.getDefaultValue());
		contentValues.put("alternativeId", customField.getAlternativeId());
		contentValues.put("mandatory", customField.isMandatory());
		contentValues.put("size", customField.getSize());
		contentValues.put("structural", customField.isStructural());
		contentValues.put("structuralFunction", customField.getStructuralFunction().getIdentifier());
		contentValues.put("function", customField.getFunction().getIdentifier());
		contentValues.put("active", customField.isActive());
		contentValues.put("editable", customField.isEditable());
		contentValues.put("subType", customField.getSubType().getIdentifier());
		contentValues.put("showAsSearchCriteria", customField.isShowAsSearchCriteria());
	}

	@Override
	protected DataResult<CustomField> delete(Criteria criteria) {
		return super.delete(criteria);
	}
}
