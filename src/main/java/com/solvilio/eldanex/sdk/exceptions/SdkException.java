/*
 * Checked base exception for SDK failures, carrying only a message.
 */
package com.solvilio.eldanex.sdk.exceptions;

public class SdkException extends Exception {

	private static final long serialVersionUID = 8767538842665975840L;

	public SdkException(String message) {
		super(message);
	}
}
