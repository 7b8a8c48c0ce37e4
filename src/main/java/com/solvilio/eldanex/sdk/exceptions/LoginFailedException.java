/*
 * Fixed-message failure that the connector raises when awaiting the connection returns false.
 */
package com.solvilio.eldanex.sdk.exceptions;

public class LoginFailedException extends SdkException {

	private static final long serialVersionUID = 8502139038496338787L;
	
	public LoginFailedException() {
		super("Login has failed");
	}	
}
