/*
 * Error-response status failure that adds only its own type to ResponseStatusException.
 */
package com.solvilio.eldanex.sdk.exceptions;

public class ResponseErrorException extends ResponseStatusException {

	private static final long serialVersionUID = -4018919073159439760L;

	public ResponseErrorException(String group, int statusCode) {
		super(group, statusCode);
	}		
}
