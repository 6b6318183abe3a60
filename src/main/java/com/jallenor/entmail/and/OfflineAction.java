/*
 * Holds one queued mail action as a mutable bean: setters fill it and getters read it back field
 * by field, with no checks of its own. Two getters turn null into "" and one turns the boolean
 * into text, so callers that copy it into the queue table always get a value for those columns.
 * The other String fields come back null when never set.
 */
package com.jallenor.entmail.and;

/**
 * One queued mail action (a row of offline_mail_queue), replayed to the server when online.
 */
public class OfflineAction {
	private String userId;
	private String uidl;
	private String filename;
	private long timestamp;
	private String source;
	private String destination;
	/**
	 * readUnread, deltaRequest and failureCount are 0 until set.
	 */
	private int readUnread;
	private String action;
	/**
	 * false until set, so getHasMoreMails returns "false" by default.
	 */
	private boolean hasMoreMails;
	private String nextFn;
	private int deltaRequest;
	private String fromEmail;
	/**
	 * Kept exactly as given; nothing in this class raises, limits or resets it.
	 */
	private int failureCount;
	private String mailFlag;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUidl() {
		return uidl;
	}

	public void setUidl(String uidl) {
		this.uidl = uidl;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public int getReadUnread() {
		return readUnread;
	}

	public void setReadUnread(int readUnread) {
		this.readUnread = readUnread;
	}

	/**
	 * Never null: a read/unread action has no code of its own and is stored empty.
	 */
	public String getAction() {
		return action == null ? "" : action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returned as text, the form in which the queue table stores it.
	 */
	public String getHasMoreMails() {
		// String.valueOf gives exactly "true" or "false".
		return String.valueOf(hasMoreMails);
	}

	public void setHasMoreMails(boolean hasMoreMails) {
		this.hasMoreMails = hasMoreMails;
	}

	/**
	 * Never null: an action on a folder whose list was never paged has no next file.
	 */
	public String getNextFn() {
		return nextFn == null ? "" : nextFn;
	}

	public void setNextFn(String nextFn) {
		this.nextFn = nextFn;
	}

	public int getDeltaRequest() {
		return deltaRequest;
	}

	public void setDeltaRequest(int deltaRequest) {
		this.deltaRequest = deltaRequest;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public void setFromEmail(String fromEmail) {
		this.fromEmail = fromEmail;
	}

	public int getFailureCount() {
		return failureCount;
	}

	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	public String getMailFlag() {
		return mailFlag;
	}

	public void setMailFlag(String mailFlag) {
		this.mailFlag = mailFlag;
	}
}
