/*
 * Holds the outcome of one HttpConnector request: status code, success flag, message, and the body
 * as text or bytes, plus a cancel flag set through setCanceled.
 */
package com.cyvavik.umovandroid.sync;

public class HttpConnectorResult
{
	/**
	 * Stays 0 until a status is read or the timeout code is set.
	 */
	private int responseCode;

	private boolean success, canceled;

	private String message;

	private String receivedDataAsString;

	private byte[] receivedDataByteArray;

	public String getMessage()
	{
		return message;
	}

	/**
	 * Never returns null: a missing body reads as "", so callers can parse it without a null
	 * check.
	 */
	public String getReceivedDataAsString()
	{
		if (receivedDataAsString == null)
			return "";
		else
			return receivedDataAsString;
	}

	/**
	 * Returns an empty array when no bytes were stored, as after a failed or text-mode request.
	 */
	public byte[] getReceivedDataByteArrayFormat()
	{
		if (receivedDataByteArray == null)
			return new byte[0];
		else
			return receivedDataByteArray;
	}

	public int getResponseCode()
	{
		return responseCode;
	}

	public boolean isClientErrorCategory()
	{
		// True for 400 through 499.
		return responseCode >= 400 && responseCode < 500;
	}

	public boolean isFailedByTimeout()
	{
		// 999 is the code HttpConnector stores when a socket timeout ends a request with no retry
		// left.
		return responseCode == 999;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public void setCanceled(boolean canceled)
	{
		this.canceled = canceled;
	}

	public void setDetailsMessage(String details){}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setReceivedDataByteArrayFormat(byte[] receivedDataByteArray)
	{
		this.receivedDataByteArray = receivedDataByteArray;
	}

	public void setReceivedDataStringFormat(String receivedDataAsString)
	{
		this.receivedDataAsString = receivedDataAsString;
	}

	public void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public boolean wasCanceled()
	{
		return canceled;
	}
}
