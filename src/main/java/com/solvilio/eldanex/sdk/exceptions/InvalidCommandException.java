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

public class InvalidCommandException extends ResponseStatusException {

	/**
	 * Represents status 101. The message is built by ResponseStatusException from statusCode
	 * alone.
	 */
	private static final long serialVersionUID = -2165075857554504379L;

	/**
	 * statusCode is expected to be 101, matching the table above.
	 */
	public InvalidCommandException(String group, int statusCode) {
		super(group, statusCode);		
	}
}
