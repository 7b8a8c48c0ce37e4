/*
 * Holds one field history value as returned by the history query, with text values and numeric ids
 * for item, section, section field and group. Properties absent from the response keep Java
 * defaults: null for the strings and 0 for the long ids.
 */
package com.cyvavik.umovandroid.graphql.response;

public class FieldHistoricalResponse {

    private String externalValue;
    private long groupFields;
    private String internalValue;
    private long itemId;
    private String originCustomEntityEntryValues;
    /**
     * These ids are long here, while the request shape declares the same names as float.
     */
    private long sectionFieldId;
    private long sectionId;

    public FieldHistoricalResponse() {}

    public String getExternalValue() {
        return externalValue;
    }

    public long getGroupFields() {
        return groupFields;
    }

    public String getInternalValue() {
        return internalValue;
    }

    public long getItemId() {
        return itemId;
    }

    public String getOriginCustomEntityEntryValues() {
        return originCustomEntityEntryValues;
    }

    public long getSectionFieldId() {
        return sectionFieldId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setExternalValue(String externalValue) {
        this.externalValue = externalValue;
    }

    public void setGroupFields(long groupFields) {
        this.groupFields = groupFields;
    }

    public void setInternalValue(String internalValue) {
        this.internalValue = internalValue;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setOriginCustomEntityEntryValues(String originCustomEntityEntryValues) {
        this.originCustomEntityEntryValues = originCustomEntityEntryValues;
    }

    public void setSectionFieldId(long sectionFieldId) {
        this.sectionFieldId = sectionFieldId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }
}
