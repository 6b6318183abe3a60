/*
 * Mutable holder for one mail. It combines columns of user_maillist with offline_mail_queue fields
 * such as deltaRequest, nextFn and failureCount. Getters return the stored values, except
 * getAttachment and getMailFlag, which turn null into text.
 */
package com.jallenor.entmail.and;

public class MailRecord {
	private String folder, filename, uidl;
	private long timestamp;
	private String subject, sender;
	private int readStatus;
	private String type;
	private String attachment;
	private String mailFlag;
	private int deltaRequest;
	private String nextFn;
	private int failureCount;
	private String recipient;
	private String cc, bcc;

	/**
	 * Defaults are type "", attachment "false" and deltaRequest -1; the other assigned fields are
	 * null or 0. cc and bcc are not assigned here and start as null.
	 */
	public MailRecord() {
		folder = null;
		filename = null;
		uidl = null;
		timestamp = 0;
		subject = null;
		sender = null;
		readStatus = 0;
		type = "";
		attachment = "false";
		mailFlag = null;
		deltaRequest = -1;
		nextFn = null;
		failureCount = 0;
		recipient = null;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getUidl() {
		return uidl;
	}

	public void setUidl(String uidl) {
		this.uidl = uidl;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAttachment() {
		// String.valueOf never returns null. After setAttachment(null), this returns the
		// four-letter text "null".
		return String.valueOf(attachment);
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getMailFlag() {
		// A null flag reads as the empty string, so callers can compare or join the result without
		// a null check.
		return mailFlag == null ? "" : mailFlag;
	}

	public void setMailFlag(String mailFlag) {
		this.mailFlag = mailFlag;
	}

	public int getDeltaRequest() {
		return deltaRequest;
	}

	public void setDeltaRequest(int deltaRequest) {
		this.deltaRequest = deltaRequest;
	}

	public String getNextFn() {
		return nextFn;
	}

	public void setNextFn(String nextFn) {
		this.nextFn = nextFn;
	}

	public int getFailureCount() {
		return failureCount;
	}

	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}
}
