/*
 * Maps string sub-type identifiers to constants. Declaration order differs from identifier order,
 * so ordinal() does not equal the identifier's numeric text.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldSubType {
	NO_SUBTYPE(""),
	MULTIMEDIA_XML("0"),
	MULTIMEDIA_IMAGE("1"),
	MULTIMEDIA_URL("2"),
	MULTIMEDIA_PDF("5"),
	MULTIMEDIA_AUDIO("6"),
	MULTIMEDIA_VIDEO("7"),
	LIST_SINGLE("3"),
	LIST_MULTIPLE("4");
	
	private String identifier;
	
	CustomFieldSubType(String identifier) {
          this.identifier = identifier;
    }
	
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * Exact, case-sensitive match, where null or unknown ids return NO_SUBTYPE, which the empty
	 * string also maps to.
	 */
	public static CustomFieldSubType parseByIdentifier(String id) {
		for (CustomFieldSubType item : CustomFieldSubType.values()) {
			if (item.getIdentifier().equals(id))
				return item;
		}
			
		return NO_SUBTYPE;
	}
	
}
