/*
 * Records one captured media file and how far its upload has gone. Three ids tie the media to a
 * task, an activity and an activity record; the content is referenced by a file path or held as
 * bytes in oldPhoto. The send counters and the completed flag are only stored here and are not
 * computed. It also implements AutoIncrementIndex.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

/**
 * Midia (foto, audio, documento ou video) capturada numa execucao, e o andamento do seu envio
 * em pacotes. mediaType: 0 imagem, 1 audio, 2 documento, 3 video. mediaNumber e o numero da foto
 * da atividade, ou -1 para a midia de um campo.
 */
public class MediaHistorical extends BaseEntity implements AutoIncrementIndex {

	private static final long serialVersionUID = 1L;

	private long taskId;
	private long activityId;
	private long activityHistoricalId;
	private String identifier;
	private int mediaNumber;
	/**
	 * Its own flag beside mediaNumber; setting one leaves the other unchanged.
	 */
	private boolean mediaByMediaField;
	/**
	 * A plain int code, not an enum, so the setter accepts any value.
	 */
	private int mediaType;
	private String fileNameWithPath;
	/** Foto guardada no banco pela versao antiga, antes de ir para arquivo. */
	private byte[] oldPhoto;
	/**
	 * An int, so a count above Integer.MAX_VALUE, about 2 GB, cannot be held.
	 */
	private int bytesSent;
	/**
	 * 0 until set; the class does not tie it to bytesSent.
	 */
	private int lastPackageSent;
	/**
	 * A stored flag, not derived from bytesSent or lastPackageSent.
	 */
	private boolean completed;
	/**
	 * 0 until set.
	 */
	private long syncCounter;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public int getMediaNumber() {
		return mediaNumber;
	}

	public void setMediaNumber(int mediaNumber) {
		this.mediaNumber = mediaNumber;
	}

	public boolean isMediaByMediaField() {
		return mediaByMediaField;
	}

	public void setMediaByMediaField(boolean mediaByMediaField) {
		this.mediaByMediaField = mediaByMediaField;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public String getFileNameWithPath() {
		return fileNameWithPath;
	}

	public void setFileNameWithPath(String fileNameWithPath) {
		this.fileNameWithPath = fileNameWithPath;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to it show through in this object.
	 */
	public byte[] getOldPhoto() {
		return oldPhoto;
	}

	/**
	 * Keeps the reference as given, not a copy, so later changes to the caller's array show
	 * through here.
	 */
	public void setOldPhoto(byte[] oldPhoto) {
		this.oldPhoto = oldPhoto;
	}

	public int getBytesSent() {
		return bytesSent;
	}

	public void setBytesSent(int bytesSent) {
		this.bytesSent = bytesSent;
	}

	public int getLastPackageSent() {
		return lastPackageSent;
	}

	public void setLastPackageSent(int lastPackageSent) {
		this.lastPackageSent = lastPackageSent;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
}
