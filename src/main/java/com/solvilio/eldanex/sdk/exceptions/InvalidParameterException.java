package com.solvilio.eldanex.sdk.exceptions;

/*
	0	= No error
	100	= Undefined error
	101	= Invalid command
	102	= Invalid parameter
	103	= Incorrect checksum
	104	= Rejected (selector rejected received data)
	105	= Reader offline
*/

public class InvalidParameterException extends ResponseStatusException {

	/**
	 * Represents status 102, which covers an invalid parameter or a missing feature.
	 */
	private static final long serialVersionUID = -6481123246867139229L;

	/**
	 * statusCode is expected to be 102, matching the table above.
	 */
	public InvalidParameterException(String group, int statusCode) {
		super(group, statusCode);		
	}
}
