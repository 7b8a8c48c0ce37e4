/*
 * Maps string identifiers to field function constants, falling back to UNKNOW for anything
 * unmatched.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldFunctionType {
	UNKNOW(""),
	CURRENT_DATE("0"),
	CURRENT_TIME("1");
	
	private String identifier;
	
	CustomFieldFunctionType(String identifier) {
          this.identifier = identifier;
    }
	
	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * Matching uses equals, so null returns UNKNOW rather than throwing, and the empty string also
	 * maps to UNKNOW.
	 */
	public static CustomFieldFunctionType parseByIdentifier(String identifier) {
		for (CustomFieldFunctionType item : CustomFieldFunctionType.values()) {
			if (item.getIdentifier().equals(identifier))
				return item;
		}
		
		return UNKNOW;
	}

}
