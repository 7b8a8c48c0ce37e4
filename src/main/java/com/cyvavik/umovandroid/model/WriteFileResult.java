/*
 * Outcome of a file write as two mutable values; a fresh instance reads false and null until the
 * writer sets them, so check isSuccess before using the path.
 */
package com.cyvavik.umovandroid.model;

/**
 * Resultado da gravacao de um arquivo.
 */
public class WriteFileResult {

	private boolean success;
	private String fileNameWithPath;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getFileNameWithPath() {
		return fileNameWithPath;
	}

	public void setFileNameWithPath(String fileNameWithPath) {
		this.fileNameWithPath = fileNameWithPath;
	}
}
