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

public class ParameterRejectedException extends ResponseStatusException {

	/**
	 * Represents status 104, where the reader rejected the parameter data.
	 */
	private static final long serialVersionUID = 5490887150695440157L;

	/**
	 * statusCode is expected to be 104, matching the table above.
	 */
	public ParameterRejectedException(String group, int statusCode) {
		super(group, statusCode);
	}
}
