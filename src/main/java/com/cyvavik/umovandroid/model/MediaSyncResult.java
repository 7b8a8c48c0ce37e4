package com.cyvavik.umovandroid.model;

/**
 * Resposta do servidor ao envio de um pacote de midia: se foi aceito e quantos bytes chegaram.
 */
public class MediaSyncResult {

	/**
	 * Whether the server accepted the package. The getter is named getStatus, not isStatus.
	 */
	private boolean status;
	/**
	 * Byte count the server reports for the upload; 0 until set.
	 */
	private int bytesReceived;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(int bytesReceived) {
		this.bytesReceived = bytesReceived;
	}
}
