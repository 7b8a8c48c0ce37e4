/*
 * Holds the settings of one source-to-target field link: the source section field's id and kind,
 * the target field id and kind, and a flag for clearing the target when the source is null. The
 * public constants are the accepted strings for the two kind fields. Two helpers compare the
 * target id against fixed column names.
 */
package com.cyvavik.umovandroid.model.retroalimentation;

/**
 * Class that define an Retroalimentation from one field to other
 *
 */
public class RetroalimentationFields {
    public static final String FROM_SECTION_FIELD_TYPE_MEDIA = "media";
    public static final String FROM_SECTION_FIELD_TYPE_DATA = "data";
    /**
     * Private column names, matched only by the two isFieldIdTo helpers below, so callers test
     * them through those methods.
     */
    private static final String CUSTOM_ENTITY_ALTERNATIVE_IDENTIFIER_COLUMN = "alternativeIdentifier";
    private static final String CUSTOM_ENTITY_DESCRIPTION_COLUMN = "description";
    /**
     * Values expected in toFieldIdType; no setter here checks what it receives.
     */
    public static final String FIELD_TYPE_CUSTOM_FIELD = "customField";
    public static final String FIELD_TYPE_PROPERTY = "property";
    private long fromSectionFieldId;
    private String fromSectionFieldType; //Media or data
    private boolean mustDeleteToFieldValueWhenFromSectionFieldIsNull;
    private String toFieldId;
    private String toFieldIdType; //Indicates if must treat the ToField as a customField or property

    public long getFromSectionFieldId() {
        return fromSectionFieldId;
    }

    public String getFromSectionFieldType() {
        return fromSectionFieldType;
    }

    public String getToFieldId() {
        return toFieldId;
    }

    public String getToFieldIdType() {
        return toFieldIdType;
    }

    /**
     * Requires toFieldId to be set, because with a null target id equals is called on null and
     * throws NullPointerException. Matching is exact and case-sensitive.
     */
    public boolean isFieldIdToCustomEntityAlternativeIdentifierColumn() {
        return toFieldId.equals(CUSTOM_ENTITY_ALTERNATIVE_IDENTIFIER_COLUMN);
    }

    public boolean isFieldIdToCustomEntityDescriptionColumn() {
        return toFieldId.equals(CUSTOM_ENTITY_DESCRIPTION_COLUMN);
    }

    public boolean isMustDeleteToFieldValueWhenFromSectionFieldIsNull() {
        return mustDeleteToFieldValueWhenFromSectionFieldIsNull;
    }

    public void setFromSectionFieldId(long fromSectionFieldId) {
        this.fromSectionFieldId = fromSectionFieldId;
    }

    /**
     * Despite its name, this stores fromSectionFieldType, which getFromSectionFieldType reads
     * back.
     */
    public void setFromSectionFieldIdType(String fromSectionFieldType) {
        this.fromSectionFieldType = fromSectionFieldType;
    }

    public void setMustDeleteToFieldValueWhenFromSectionFieldIsNull(
            boolean mustDeleteToFieldValueWhenFromSectionFieldIsNull) {
        this.mustDeleteToFieldValueWhenFromSectionFieldIsNull =
                mustDeleteToFieldValueWhenFromSectionFieldIsNull;
    }

    public void setToFieldId(String toFieldId) {
        this.toFieldId = toFieldId;
    }

    public void setToFieldIdType(String toFieldIdType) {
        this.toFieldIdType = toFieldIdType;
    }
}
