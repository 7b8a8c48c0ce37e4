package com.solvilio.eldanex.sdk;

/**
 * Represents types of responses being received from reader.
 *
 */
enum ResponseType {	
	
	/**
	 * A sentinel value outside the protocol's status codes, which are 0 to 12 and 100 to 105.
	 */
	INVALID_STATUS_CODE(-1),
	
	/// <summary>
	/// Command executed successfully, no error(s) occurred.
	/// </summary>
	NO_ERROR(0),

	/// <summary>
	/// The command returned a read string.
	/// </summary>
	READ_STRING(1),

	/// <summary>
	/// Auto response data has been received.
	/// </summary>
	AUTO_RESPONSE(2),

	/// <summary>
	/// The command returned data in XML format.
	/// </summary>
	XML_RESULT(3),
	
	/**
	 * Codes 0 to 12 describe the kind of successful payload. Codes 100 to 105 are error statuses,
	 * matching the table in the exception classes.
	 */
	XML_STATISTICS(4),	// XML read statistics request

	/// <summary>
	/// The command returned an image.
	/// </summary>
	IMAGE(5),

	/// <summary>
	/// The command returned a grapics overlay (for image).
	/// </summary>
	IMAGE_GRAPHICS(6),
	
	/**
	 * The name is used as spelled, so renaming it changes the enum constant that callers refer to.
	 */
	TRAINIG_RESULT(7),

	/// <summary>
	/// The command returned an autotrain brightness result.
	/// </summary>
	AUTO_TRAIN_BRIGHT(8),
	
	/// <summary>
	/// The command returned an autotrain read string result.
	/// </summary>
	AUTO_TRAIN_STRING(9),

	/// <summary>
	/// The command returned an data about code quality.
	/// </summary>
	CODE_QUALITY_DATA(10),
	
	/// <summary>
	/// The command returned an autotrain focus result.
	/// </summary>
	AUTO_TRAIN_FOCUS(11), 
	
	/// <summary>
	/// The command returned status event message
	/// </summary>
	STATUS_EVENT(12),
	
	/// <summary>
	/// An undefined error occured while executing the command.
	/// </summary>
	UNDEFINED_ERROR(100),

	/// <summary>
	/// The command was not recognized.
	/// </summary>
	INVALID_COMMAND(101),

	/// <summary>
	/// A parameter for the command is invalid
	/// or the feature is missing.
	/// </summary>
	INVALID_PARAM_OR_MISSING_FEATURE(102),

	/// <summary>
	/// The checksum appended to the command is invalid.
	/// </summary>
	INCORRECT_CHECKSUM(103),

	/// <summary>
	/// The parameter data for a command has been rejected.
	/// </summary>
	PARAMETER_REJECTED(104),

	/// <summary>
	/// The reader is offline.
	/// </summary>
	READER_OFFLINE(105);	
	
	/**
	 * The numeric status as sent by the reader. Code 7 maps to TRAINIG_RESULT and 100 maps to
	 * UNDEFINED_ERROR.
	 */
	private int code;
	
	ResponseType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
