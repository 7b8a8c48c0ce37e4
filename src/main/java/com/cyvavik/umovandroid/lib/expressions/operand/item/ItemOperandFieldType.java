package com.cyvavik.umovandroid.lib.expressions.operand.item;

/**
 * What an item operand reads: a column of the ITEM table or, for CUSTOMFIELD, a custom field value
 * of the item.
 */
public enum ItemOperandFieldType {
    ID("id"),
    ALTERNATIVEID("alternativeId"),
    DESCRIPTION("description"),
    /**
     * CUSTOMFIELD shares the "id" column with ID; because parseByAttributeName skips it, "id"
     * always parses as ID, and CUSTOMFIELD is reached only as the fallback.
     */
    CUSTOMFIELD("id");

    private final String databaseTableColumn;

    ItemOperandFieldType(String databaseTableColumn) {
        this.databaseTableColumn = databaseTableColumn;
    }

    public String getDatabaseTableColumn() {
        return databaseTableColumn;
    }

    /**
     * "id", "alternativeId" and "description" (any case) name a column; anything else is the
     * central id of a custom field.
     */
    public static ItemOperandFieldType parseByAttributeName(String attributeName) {
        for (ItemOperandFieldType type : values()) {
            if (type != CUSTOMFIELD && type.databaseTableColumn.equalsIgnoreCase(attributeName)) {
                return type;
            }
        }
        return CUSTOMFIELD;
    }
}
