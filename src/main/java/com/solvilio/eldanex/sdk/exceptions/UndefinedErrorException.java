/*
 * Marks an undefined-error status by type; the message format comes from ResponseStatusException.
 */
package com.solvilio.eldanex.sdk.exceptions;

public class UndefinedErrorException extends ResponseStatusException {

	private static final long serialVersionUID = 5396889254844593735L;

	public UndefinedErrorException(String group, int statusCode) {
		super(group, statusCode);	
	}
}
