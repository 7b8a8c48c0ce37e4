/*
 * Carries the outcome of one file read back to the caller in plain mutable fields: a success flag,
 * the bytes, a message, the path and a flag about deleting related historical records. The class
 * sets none of them itself, so each keeps its Java default (false or null) until its setter runs,
 * and data may be null even when success is true.
 */
package com.cyvavik.umovandroid.model;

/**
 * Resultado da leitura de um arquivo: os bytes lidos ou a mensagem de erro.
 */
public class ReadBytesResult {

	private boolean success;
	private byte[] data;
	private String message;
	private String filePath;
	private boolean mustDeleteHistoricalWithRelationshipWithThisFile;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isMustDeleteHistoricalWithRelationshipWithThisFile() {
		return mustDeleteHistoricalWithRelationshipWithThisFile;
	}

	public void setMustDeleteHistoricalWithRelationshipWithThisFile(boolean mustDeleteHistoricalWithRelationshipWithThisFile) {
		this.mustDeleteHistoricalWithRelationshipWithThisFile = mustDeleteHistoricalWithRelationshipWithThisFile;
	}
}
