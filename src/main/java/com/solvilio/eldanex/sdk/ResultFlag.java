package com.solvilio.eldanex.sdk;

/**
 * Used to specify data types expected from reader.
 *
 *	Some result flags are combinable.
 */
public enum ResultFlag {	

	/**
	 * A bit mask value. The other flags occupy bits 0 to 6, so they can be OR-ed together. For
	 * example, READ_XML | IMAGE = 2 | 8 = 10.
	 */
	NONE(0),

	/// <summary>
	/// Unformatted read string.
	/// </summary>
	READ_STRING(1),

	/// <summary>
	/// Result is formatted as XML.
	/// </summary>
	READ_XML(1 << 1),

	/// <summary>
	/// Result XML is expected to contain statistics.
	/// </summary>
	XML_STATISTICS(1 << 2),

	/// <summary>
	/// Result string is expected to contain an image.
	/// </summary>
	IMAGE(1 << 3),

	/// <summary>
	/// Result string is expected to contain graphics.
	/// </summary>
	IMAGE_GRAPHICS(1 << 4),
	
	/**
	 * Bit 5, value 32.
	 */
	TRAINING_RESULTS(1 << 5),

	/// <summary>
	/// Result string is expected to contain code quality statistics data.
	/// </summary>
	CODE_QUALITY_DATA(1 << 6);
	
	private int code;
	
	private ResultFlag(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
