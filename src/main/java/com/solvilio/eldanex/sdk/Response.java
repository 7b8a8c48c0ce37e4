package com.solvilio.eldanex.sdk;

/**
 * Represents response for a command.
 */
public class Response {
	
	// ordinary response	
	private int id;
	private int statusCode;
	private String text;
	private byte[] data;		
	private ResponseType type;		
	
	// response representing an exception 
	private Exception exception;
	
	/**
	 * Creates an ordinary response whose fields are filled in later through the package-private
	 * setters.
	 */
	Response() {		
	}
	
	/**
	 * Wraps a failure so that getException returns it. The other fields keep their defaults: 0,
	 * null and a null type.
	 */
	Response(Exception exception) {
		this.exception = exception;
	}
	
	void setId(int id) {
		this.id = id;
	}
	
	int getId()
	{
		return id;
	}
	
	/**
	 * The value is discarded, so a Response never carries a timeout.
	 */
	void setTimeout(long timeout) {		
		// timeout is not used
	}
	
	void setText(String value) {
		text = value;		
	}
	
	void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}	
	
	/**
	 * Returns the stored array itself, so callers share it with this response.
	 */
	public byte[] getData() {
		return data;
	}
	
	void setData(byte[] data) {
		this.data = data;
	}
	
	void setType(ResponseType type) {
		this.type = type;
	}
	
	/**
	 * Returns exception occured while executing request. 
	 * @return {@link Exception} if occurred, null otherwise
	 */
	public Exception getException()
	{
		// Null for ordinary responses. This is set only by the exception constructor.
		return exception;		
	}
	
	/**
	 * Gets text returned by response
	 * 
	 * @return Text returned by the response.
	 */
	public String getText()
	{
		return text;
	}
	
	/**
	 * Gets status code of the response
	 * 
	 * @return Status code of the response.
	 */
	public int getStatusCode()
	{
		return statusCode;
	}
	
	ResponseType getType() {
		return type;
	}
}
