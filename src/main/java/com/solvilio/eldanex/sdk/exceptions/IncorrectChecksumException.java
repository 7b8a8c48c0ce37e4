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

public class IncorrectChecksumException extends ResponseStatusException {

	/**
	 * Represents status 103, a checksum mismatch on the sent command.
	 */
	private static final long serialVersionUID = 6227734607196498639L;

	/**
	 * statusCode is expected to be 103, matching the table above.
	 */
	public IncorrectChecksumException(String group, int statusCode) {
		super(group, statusCode);
	}
}
