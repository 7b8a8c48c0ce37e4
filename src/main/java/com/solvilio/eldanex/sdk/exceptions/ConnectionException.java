package com.solvilio.eldanex.sdk.exceptions;

/**
 * Represents exception which can occur during connection process.
 */	
public class ConnectionException extends Exception
{		
	/**
	 * The fixed serial id keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 8661655465924294144L;

	/** Initializes new instance of {@link ConnectionException} with message passed. */
	public ConnectionException(String message) {
		// The message is passed to Exception unchanged.
		super(message);
	}
}
