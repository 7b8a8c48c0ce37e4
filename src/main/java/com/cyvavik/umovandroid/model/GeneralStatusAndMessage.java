/*
 * Pairs a success flag with a message text; the no-argument constructor leaves ok false and
 * message null.
 */
package com.cyvavik.umovandroid.model;

public class GeneralStatusAndMessage {

	
	private boolean ok;
	
	private String message;

	public String getMessage() {
		return message;
	}

	public boolean isOk() {
		return ok;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}
	
	public GeneralStatusAndMessage() {
	}
	
	public GeneralStatusAndMessage(boolean ok, String message) {
		this.ok = ok;
		this.message = message;
	}
	
}
