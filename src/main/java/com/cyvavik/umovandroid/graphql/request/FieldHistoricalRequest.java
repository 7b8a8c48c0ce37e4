package com.cyvavik.umovandroid.graphql.request;

/**
 * Selection shape for each history value in the query. Each field name here becomes a requested
 * sub-field, and the values themselves are not filled in when querying. The numeric fields are
 * declared float, while the matching fields in FieldHistoricalResponse are long, so only the names
 * have to stay aligned with the response side.
 */
public class FieldHistoricalRequest {

    private String externalValue;
    /**
     * Its name, not its float type, is what the query uses.
     */
    private float groupFields;
    private String internalValue;
    private float itemId;
    private String originCustomEntityEntryValues;
    private float sectionFieldId;
    private float sectionId;

    public String getExternalValue() {
        return externalValue;
    }

    public float getGroupFields() {
        return groupFields;
    }

    public String getInternalValue() {
        return internalValue;
    }

    public float getItemId() {
        return itemId;
    }

    public String getOriginCustomEntityEntryValues() {
        return originCustomEntityEntryValues;
    }

    public float getSectionFieldId() {
        return sectionFieldId;
    }

    public float getSectionId() {
        return sectionId;
    }

    public void setExternalValue(String externalValue) {
        this.externalValue = externalValue;
    }

    public void setGroupFields(float groupFields) {
        this.groupFields = groupFields;
    }

    public void setInternalValue(String internalValue) {
        this.internalValue = internalValue;
    }

    public void setItemId(float itemId) {
        this.itemId = itemId;
    }

    public void setOriginCustomEntityEntryValues(String originCustomEntityEntryValues) {
        this.originCustomEntityEntryValues = originCustomEntityEntryValues;
    }

    public void setSectionFieldId(float sectionFieldId) {
        this.sectionFieldId = sectionFieldId;
    }

    public void setSectionId(float sectionId) {
        this.sectionId = sectionId;
    }
}
