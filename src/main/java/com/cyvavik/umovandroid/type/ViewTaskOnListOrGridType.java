package com.cyvavik.umovandroid.type;

/**
 * Layout of the task list of an activity type. Stored by its numeric identifier.
 */
public enum ViewTaskOnListOrGridType {
	LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE(0);

	private int identifier;

	ViewTaskOnListOrGridType(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * An unlisted identifier gives LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE.
	 */
	public static ViewTaskOnListOrGridType parseByIdentifier(int identifier) {
		for (ViewTaskOnListOrGridType item : values()) {
			// With one constant, every identifier maps to it; 0 and 5 give the same layout.
			if (item.getIdentifier() == identifier)
				return item;
		}

		return LIST_LAYOUT_WITH_TEXT_AND_SMALL_IMAGE;
	}
}
