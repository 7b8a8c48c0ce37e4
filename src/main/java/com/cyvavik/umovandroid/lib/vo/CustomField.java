/*
 * Plain bean describing one custom field: its ids (centralId, alternativeId), how it is shown and
 * filled (description, type, subType, size, displayOrder, mandatory, editable, allowedToView,
 * showAsSearchCriteria), its current and default value, and where its list options come from.
 * Every member starts non-null: texts as "", the enum members at UNKNOW or NO_SUBTYPE, and both
 * Vectors empty. The only logic is hasDataFromCustomEntity, which reads customEntityId alone.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import java.util.Vector;

/**
 * Campo customizado de uma entidade (ownerEntityType). A list field keeps its options in
 * identifiers and values, paired by index; a field whose options come from a custom entity has a
 * customEntityId. Not Serializable itself: CustomFieldImpl writes its fields in its own format.
 */
public class CustomField {

	/**
	 * Raw Vector, so elements come back as Object and need a cast. setIdentifiers stores the
	 * caller's Vector itself, so later changes the caller makes to that Vector show here.
	 */
	private Vector identifiers = new Vector();
	/**
	 * Must stay the same length as identifiers, because an option is read at the same index in
	 * both. Replacing one Vector without the other can break that pairing.
	 */
	private Vector values = new Vector();
	private String description = "";
	private boolean allowedToView;
	private String type = "";
	/**
	 * The current value as text, kept apart from defaultValue; both start empty.
	 */
	private String value = "";
	private long centralId;
	/**
	 * Zero, the default, means the field takes no data from a custom entity;
	 * hasDataFromCustomEntity reads only this id.
	 */
	private long customEntityId;
	private int displayOrder;
	private boolean active;
	/**
	 * Kept apart from customEntityId and not read by hasDataFromCustomEntity.
	 */
	private long customEntityDataSourceId;
	/**
	 * The enum members start at UNKNOW, and subType at NO_SUBTYPE, rather than null, so a field
	 * that was never set still reads as a value.
	 */
	private CustomFieldEntityType ownerEntityType = CustomFieldEntityType.UNKNOW;
	private String internalListField = "";
	private String externalListField = "";
	private String defaultValue = "";
	private String alternativeId = "";
	/**
	 * mandatory, editable and allowedToView all start false, so a new field is not mandatory, not
	 * editable and not viewable until they are set.
	 */
	private boolean mandatory;
	private int size;
	private boolean structural;
	private CustomFieldStructuralFunctionType structuralFunction = CustomFieldStructuralFunctionType.UNKNOW;
	private CustomFieldFunctionType function = CustomFieldFunctionType.UNKNOW;
	private boolean editable;
	private CustomFieldSubType subType = CustomFieldSubType.NO_SUBTYPE;
	private boolean showAsSearchCriteria;

	public Vector getIdentifiers() {
		return identifiers;
	}

	public void setIdentifiers(Vector identifiers) {
		this.identifiers = identifiers;
	}

	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAllowedToView() {
		return allowedToView;
	}

	public void setAllowedToView(boolean allowedToView) {
		this.allowedToView = allowedToView;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getCentralId() {
		return centralId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public long getCustomEntityId() {
		return customEntityId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getCustomEntityDataSourceId() {
		return customEntityDataSourceId;
	}

	public void setCustomEntityDataSourceId(long customEntityDataSourceId) {
		this.customEntityDataSourceId = customEntityDataSourceId;
	}

	public CustomFieldEntityType getOwnerEntityType() {
		return ownerEntityType;
	}

	public void setOwnerEntityType(CustomFieldEntityType ownerEntityType) {
		this.ownerEntityType = ownerEntityType;
	}

	public String getInternalListField() {
		return internalListField;
	}

	public void setInternalListField(String internalListField) {
		this.internalListField = internalListField;
	}

	public String getExternalListField() {
		return externalListField;
	}

	public void setExternalListField(String externalListField) {
		this.externalListField = externalListField;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isStructural() {
		return structural;
	}

	public void setStructural(boolean structural) {
		this.structural = structural;
	}

	public CustomFieldStructuralFunctionType getStructuralFunction() {
		return structuralFunction;
	}

	public void setStructuralFunction(CustomFieldStructuralFunctionType structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

	public CustomFieldFunctionType getFunction() {
		return function;
	}

	public void setFunction(CustomFieldFunctionType function) {
		this.function = function;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public CustomFieldSubType getSubType() {
		return subType;
	}

	public void setSubType(CustomFieldSubType subType) {
		this.subType = subType;
	}

	public boolean isShowAsSearchCriteria() {
		return showAsSearchCriteria;
	}

	public void setShowAsSearchCriteria(boolean showAsSearchCriteria) {
		this.showAsSearchCriteria = showAsSearchCriteria;
	}

	/**
	 * Any positive id counts: 0 or a negative id gives false, and 12 gives true.
	 */
	public boolean hasDataFromCustomEntity() {
		return customEntityId > 0;
	}
}
