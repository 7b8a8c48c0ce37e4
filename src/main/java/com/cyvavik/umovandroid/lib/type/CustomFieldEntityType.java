/*
 * Maps numeric entity identifiers to constants. The identifiers have gaps (7 and 9 to 14 are
 * unused), and unmatched numbers fall back to UNKNOW.
 */
package com.cyvavik.umovandroid.lib.type;

public enum CustomFieldEntityType {
	UNKNOW(0),
	PERSON(1),
	LOCATION(2),
	ITEM(3),
	TASK(4),
	TASK_ITEM(5),
	CUSTOM_ENTITY(6), 
	LOCATION_TYPE(8),
	LOCATION_ITEM(15);
	
	private int identifier;
	
	CustomFieldEntityType(int identifier) {
          this.identifier = identifier;
    }
	
	public int getIdentifier() {
		return identifier;
	}
	
	/**
	 * Linear scan over values(), where the first equal identifier wins.
	 */
	public static CustomFieldEntityType parseByIdentifier(int identifier) {
		for (CustomFieldEntityType item : CustomFieldEntityType.values()) {
			if (item.getIdentifier() == identifier)
				return item;
		}
		
		return UNKNOW;
	}
	
}
