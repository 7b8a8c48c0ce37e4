/*
 * Holds one received message as a plain bean: its text, the sender's name and id, the send time as
 * text, the read state, the id of its origin and a reply flag. The class only stores these values
 * and applies no rules between them.
 */
package com.cyvavik.umovandroid.model;

/**
 * Mensagem recebida de outro agente ou da central.
 */
public class Message extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String message;
	private String senderAgent;
	private long senderAgentId;
	/**
	 * Text, not a Date, so it is neither parsed nor checked here, and any ordering by it compares
	 * strings.
	 */
	private String dateAndHourSend;
	/**
	 * Starts false, so a new object reads as unread until a setter marks it.
	 */
	private boolean alreadyRead;
	/**
	 * 0 until set.
	 */
	private long messageOriginId;
	/**
	 * Starts false, like alreadyRead; only its setter changes it.
	 */
	private boolean notCanReply;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSenderAgent() {
		return senderAgent;
	}

	public void setSenderAgent(String senderAgent) {
		this.senderAgent = senderAgent;
	}

	public long getSenderAgentId() {
		return senderAgentId;
	}

	public void setSenderAgentId(long senderAgentId) {
		this.senderAgentId = senderAgentId;
	}

	public String getDateAndHourSend() {
		return dateAndHourSend;
	}

	public void setDateAndHourSend(String dateAndHourSend) {
		this.dateAndHourSend = dateAndHourSend;
	}

	public boolean isAlreadyRead() {
		return alreadyRead;
	}

	public void setAlreadyRead(boolean alreadyRead) {
		this.alreadyRead = alreadyRead;
	}

	public long getMessageOriginId() {
		return messageOriginId;
	}

	public void setMessageOriginId(long messageOriginId) {
		this.messageOriginId = messageOriginId;
	}

	public boolean isNotCanReply() {
		return notCanReply;
	}

	public void setNotCanReply(boolean notCanReply) {
		this.notCanReply = notCanReply;
	}
}
