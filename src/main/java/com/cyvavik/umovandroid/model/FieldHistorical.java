/*
 * Holds one recorded answer for a field of an item. It keeps the raw value, list indexes, an
 * external value and media details. Copied field, item and section attributes such as type, mask,
 * descriptions and alternative ids sit beside an optional Field reference. List answers are kept
 * as a JSON array string in jsonValue. getListValue parses that string into SimpleModel objects,
 * and setListValue rebuilds it, storing an empty string in place of "[]". toString returns the
 * stored toStringOfHistoricalsDuplicates text rather than building one, and the remaining members
 * are plain accessors with no validation.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldHistorical extends BaseEntity implements AutoIncrementIndex, Cloneable, Serializable{
	
	/**
	 * Fixed serial version identifier for Java serialization of these records.
	 */
	private static final long serialVersionUID = 1L; 
	
	/**
	 * Optional link to the full Field, null until setField is called. fieldId, fieldType,
	 * applyMask and the other field attributes in this class are held separately, so setting one
	 * side does not change the other.
	 */
	private Field field; 		
	private long itemId;
	private long fieldId;
	private long sectionId;
		
	private long dateTimeOnInsertOrUpdateItem;
	private long groupingDuplicateItem;	
		
	//Valor do campo preenchido na execução.
	private String value = ""; 
	private String listIndexesValue = ""; //indices dos valores da lista
	private String externalValue = ""; //valor vindo de origem externa
	/**
	 * Starts empty and is kept apart from value, which only setValue changes.
	 */
	private String lastValueSettedByValueExpressions = "";
	
	private String mediaIdentifier = ""; //identificador do arquivo de mídia
	/**
	 * Starts as null, while mediaIdentifier starts as an empty string.
	 */
	private String mediaAnswerFileNameWithPath;
	private boolean mediaAnswer;
	private boolean mustSaveHistorical; 
	private boolean fieldVisible;
	
	private boolean sectionAllowsMultipleSameItemExecutions;	
	
	//Sincronizador
	private long syncCounter;
	
	private long customEntityId;
	
	private long activityHistoricalId; //para referenciar a atividade executada
	
	private long lastModificationTimestamp;
	
	/**
	 * Text returned by toString; it stays null until setToStringOfHistoricalsDuplicates is called,
	 * and nothing in this class fills it.
	 */
	private String toStringOfHistoricalsDuplicates; 
	
	private boolean fieldShowAtItemsList;
	
	private boolean fieldShowAtCheckData;
		
	//Dados complementares
	private String fieldType = "";
	private String subType = "";
	/**
	 * Starts as null, while fieldType and subType start as empty strings.
	 */
	private String fieldListType; 
	/**
	 * Starts at NO_SINGLE_VALUE, so the getter never returns null before a setter runs.
	 */
	private FieldSingleValue fieldSingleValue = FieldSingleValue.NO_SINGLE_VALUE;
	
	/**
	 * Mask code held separately from any linked Field; only the currency codes 5, 6 and 7 are
	 * interpreted in this class.
	 */
	private int applyMask;

	private String itemDescription = "";
	private String itemAlternativeId = "";
	
	private String sectionDescription = "";
	private String sectionAlternativeId = "";
	
	private String fieldDescription = "";
	private String fieldAlternativeId = "";
	
	//valores quando for campo de lista, em JSON
	private String jsonValue = "";
	private int exhibitionOrderSection;
	
	/**
	 * Starts as null and is only stored and returned; nothing here computes it.
	 */
	private String formattedListElementsWithAnswer;

	//item do grupo ao qual pertence uma resposta de campo
	private long itemGroupId;
	private long masterGroupId;
	
	public FieldHistorical() {
		super();
	}

	public boolean isFieldShowAtItemsList() {
		return fieldShowAtItemsList;
	}

	public void setFieldShowAtItemsList(boolean fieldShowAtItemsList) {
		this.fieldShowAtItemsList = fieldShowAtItemsList;
	}

	public boolean isFieldShowAtCheckData() {
		return fieldShowAtCheckData;
	}

	public void setFieldShowAtCheckData(boolean fieldShowAtCheckData) {
		this.fieldShowAtCheckData = fieldShowAtCheckData;
	}

	public boolean isSectionAllowsMultipleSameItemExecutions() {
		return sectionAllowsMultipleSameItemExecutions;
	}

	public void setSectionAllowsMultipleSameItemExecutions(
			boolean sectionAllowsMultipleSameItemExecutions) {
		this.sectionAllowsMultipleSameItemExecutions = sectionAllowsMultipleSameItemExecutions;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}
	
	public String getLastValueSettedByValueExpressions() {
		return lastValueSettedByValueExpressions;
	}

	public void setLastValueSettedByValueExpressions(
			String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}

	public String getListIndexesValue() {
		return listIndexesValue;
	}

	public void setListIndexesValue(String listIndexesValue) {
		this.listIndexesValue = listIndexesValue;
	}
	
	public void setMasterGroupId(long masterGroupId) {
		this.masterGroupId = masterGroupId;
	}
	
	public long getMasterGroupId() {
		return masterGroupId;
	}

	public long getItemGroupId() {
		return itemGroupId;
	}

	public void setItemGroupId(long itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public boolean isMustSaveHistorical() {
		return mustSaveHistorical;
	}

	public void setMustSaveHistorical(boolean mustSaveHistorical) {
		this.mustSaveHistorical = mustSaveHistorical;
	}

	public FieldSingleValue getFieldSingleValue() {
		return fieldSingleValue;
	}

	public void setFieldSingleValue(FieldSingleValue fieldSingleValue) {
		this.fieldSingleValue = fieldSingleValue;
	}

	public String getFieldAlternativeId() {
		return fieldAlternativeId;
	}
	
	public void setFieldAlternativeId(String fieldAlternativeId) {
		this.fieldAlternativeId = fieldAlternativeId;
	}
	
	public String getFormattedListElementsWithAnswer() {
		return formattedListElementsWithAnswer;
	}
	
	public void setFormattedListElementsWithAnswer(
			String formattedListElementsWithAnswer) {
		this.formattedListElementsWithAnswer = formattedListElementsWithAnswer;
	}
	
	public int getExhibitionOrderSection() {
		return exhibitionOrderSection;
	}
	
	public void setExhibitionOrderSection(int exhibitionOrderSection) {
		this.exhibitionOrderSection = exhibitionOrderSection;
	}
	
	/**
	 * Parses jsonValue as a JSON array and converts each element, in array order, with
	 * SimpleModel.fromJsonObject. A null or empty jsonValue returns an empty list without parsing.
	 * Any exception, such as malformed JSON or an element that is not an object, is swallowed and
	 * ends the loop. The list then holds only the elements converted before the failure, so an
	 * array holding one object followed by the number 5 yields a single element.
	 */
	public List<SimpleModel> getListValue() {
		List<SimpleModel> result = new ArrayList<>();
		
		if (!TextUtils.isEmpty(this.jsonValue)) {
			try {
        		JSONArray jsonArray = new JSONArray(this.jsonValue);
        		// length() is used as the element count and getJSONObject(i) as the object at index i of the array
        		// type JSONArray.
        		for (int i = 0; i < jsonArray.length(); i++) {
        			JSONObject jsonObj = jsonArray.getJSONObject(i);
            		SimpleModel itemAux = new SimpleModel();
            		itemAux.fromJsonObject(jsonObj);
            		result.add(itemAux);
        		}
        	} catch (Exception e) { }
		}
		return result;
	}
	
	/**
	 * Serializes each model with toJsonObject, in list order. An empty list produces "[]", which
	 * is stored as an empty string so it matches the field's default and getListValue's empty
	 * check. A null list throws NullPointerException at the loop.
	 */
	public void setListValue(List<SimpleModel> value) {
		JSONArray jsonArray = new JSONArray();
		for (SimpleModel item : value) {
			jsonArray.put(item.toJsonObject());
		}
		String jsonString = jsonArray.toString();
		this.jsonValue = (jsonString.equals("[]") ? "" : jsonString);
	}
	
	public String getJsonValue() {
		return jsonValue;
	}

	/**
	 * Stores the raw string without checking it, so whether it parses is only discovered when
	 * getListValue is called.
	 */
	public void setJsonValue(String jsonValue) {
		this.jsonValue = jsonValue;
	}

	public String getSectionAlternativeId() {
		return sectionAlternativeId;
	}

	public void setSectionAlternativeId(String sectionAlternativeId) {
		this.sectionAlternativeId = sectionAlternativeId;
	}
	
	public long getDateTimeOnInsertOrUpdateItem() {
		return dateTimeOnInsertOrUpdateItem;
	}
	
	public void setDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem) {
		this.dateTimeOnInsertOrUpdateItem = dateTimeOnInsertOrUpdateItem;
	}

	public long getGroupingDuplicateItem() {
		return groupingDuplicateItem;
	}

	public void setGroupingDuplicateItem(long groupingDuplicateItem) {
		this.groupingDuplicateItem = groupingDuplicateItem;
	}

	public boolean isFieldVisible() {
		return fieldVisible;
	}

	public void setFieldVisible(boolean fieldVisible) {
		this.fieldVisible = fieldVisible;
	}

	public String getItemAlternativeId() {
		return itemAlternativeId;
	}

	public void setItemAlternativeId(String itemAlternativeId) {
		this.itemAlternativeId = itemAlternativeId;
	}

	public String getSectionDescription() {
		return sectionDescription;
	}

	public void setSectionDescription(String sectionDescription) {
		this.sectionDescription = sectionDescription;
	}
	
	public String getToStringOfHistoricalsDuplicates() {
		return toStringOfHistoricalsDuplicates; 
	}
	
	public String getFieldDescription() {
		return fieldDescription;
	}
	
	public void setFieldDescription(String fieldDescription) {
		this.fieldDescription = fieldDescription;
	}
	
	public String getFieldType() {
		return fieldType;
	}
	
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	
	public int getApplyMask() {
		return applyMask;
	}

	public void setApplyMask(int applyMask) {
		this.applyMask = applyMask;
	}
	
	/**
	 * Each of these three currency checks compares applyMask with one code: 5 here, 6 and 7 in the
	 * next two.
	 */
	public boolean isApplyMaskBrCurrency() {
		return this.getApplyMask() == 5;
	}
	
	public boolean isApplyMaskUsCurrency() {
		return this.getApplyMask() == 6;
	}
	
	public boolean isApplyMaskDecimalCurrency() {
		return this.getApplyMask() == 7;
	}
	
	/**
	 * Tests codes 7, 6 and 5 directly instead of calling the three predicates above, with the same
	 * result. For example, applyMask 5 returns true and 4 returns false.
	 */
	public boolean isApplyMaskCurrency() {
		return (this.getApplyMask() == 7 || this.getApplyMask() == 6 || this.getApplyMask() == 5);
	}

	public void setToStringOfHistoricalsDuplicates(
			String toStringOfHistoricalsDuplicates) {
		this.toStringOfHistoricalsDuplicates = toStringOfHistoricalsDuplicates;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldListType() {
		return fieldListType;
	}
	
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}
	
	public void setFieldListType(String fieldListType) {
		this.fieldListType = fieldListType;
	}
	
	public boolean isMediaAnswer() {
		return mediaAnswer;
	}

	public void setMediaAnswer(boolean mediaAnswer) {
		this.mediaAnswer = mediaAnswer;
	}

	public String getMediaIdentifier() {
		return mediaIdentifier;
	}

	public void setMediaIdentifier(String mediaIdentifier) {
		this.mediaIdentifier = mediaIdentifier;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getFieldId() {
		return fieldId;
	}

	public long getSectionId() {
		return sectionId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public String getMediaAnswerFileNameWithPath() {
		return mediaAnswerFileNameWithPath;
	}

	public void setMediaAnswerFileNameWithPath(String mediaAnswerFileNameWithPath) {
		this.mediaAnswerFileNameWithPath = mediaAnswerFileNameWithPath;
	}
	
	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
	
	public long getCustomEntityId() {
		return customEntityId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public long getLastModificationTimestamp() {
		return lastModificationTimestamp;
	}

	public void setLastModificationTimestamp(long lastModificationTimestamp) {
		this.lastModificationTimestamp = lastModificationTimestamp;
	}

	@Override
	public FieldHistorical clone() throws CloneNotSupportedException {
		return (FieldHistorical) super.clone();
	}
	
	/**
	 * Delegates to the stored text instead of describing the fields, so anything printing this
	 * object through toString shows what setToStringOfHistoricalsDuplicates last received, or
	 * null.
	 */
	@Override
	public String toString() {
		return this.getToStringOfHistoricalsDuplicates();
	}
	
}
