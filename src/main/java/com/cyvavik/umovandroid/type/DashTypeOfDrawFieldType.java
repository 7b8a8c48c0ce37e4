package com.cyvavik.umovandroid.type;

/**
 * Pen thickness of the drawing fields: the type is the stored code, minWidth and maxWidth the
 * stroke widths (dp) handed to the signature pad.
 */
public enum DashTypeOfDrawFieldType {
	/**
	 * Widths grow with the code. For codes 1 to 3 the minima are 1.5, 3 and 6 and the maxima 3, 7
	 * and 12. Each minimum stays below its maximum.
	 */
	THIN(1, 1.5f, 3f),
	MEDIUM(2, 3f, 7f),
	THICK(3, 6f, 12f);

	private int type;

	private float minWidth;

	private float maxWidth;

	DashTypeOfDrawFieldType(int type, float minWidth, float maxWidth) {
		this.type = type;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
	}

	public int getType() {
		return type;
	}

	public float getMinWidth() {
		return minWidth;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	/**
	 * An unknown type (0 when nothing was chosen yet) gives MEDIUM, the default thickness.
	 */
	public static DashTypeOfDrawFieldType getDashTypeOfDrawFieldTypeByType(int type) {
		for (DashTypeOfDrawFieldType item : values()) {
			if (item.getType() == type)
				return item;
		}

		return MEDIUM;
	}
}
