/*
 * Base for status-code failures; the message shows only the code, such as "Response status: 104".
 */
package com.solvilio.eldanex.sdk.exceptions;

public class ResponseStatusException extends SdkException {

	private static final long serialVersionUID = 6475467537145191640L;

	public ResponseStatusException(String group, int statusCode) {
		
		super("Response status: " + statusCode);
	}
}
