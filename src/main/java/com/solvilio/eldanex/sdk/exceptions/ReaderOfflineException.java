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

public class ReaderOfflineException extends ResponseStatusException {

	/**
	 * Represents status 105, where the reader is offline.
	 */
	private static final long serialVersionUID = 4304601590540158881L;

	/**
	 * statusCode is expected to be 105, matching the table above.
	 */
	public ReaderOfflineException(String group, int statusCode) {
		super(group, statusCode);
	}
}
