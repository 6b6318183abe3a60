/*
 * Plain mutable holder for the fields of a message being composed: recipients, attachment counts
 * and sizes, target folder, sort order, file name, page count, sender, reply-to and signature.
 * Every field starts as null or zero and changes only through its setter. No method checks or
 * combines values, so callers keep them consistent.
 */
package com.jallenor.entmail.and;

public class ComposeInfo {

	private String subject = null;
	private String to = null;
	private String cc = null;
	private String bcc = null;
	
	/**
	 * Attachment figures are stored exactly as given; nothing here ties attachCount to the two
	 * size totals or limits their range.
	 */
	private int attachCount = 0;
	private int maxAttachSize = 0;
	private int totalAttachSize = 0;
	
	/**
	 * folder and folderId are separate fields, so setting one does not update the other.
	 */
	private String folder = null;
	private String folderId = null;
	
	private int sortOrder = 0;
	private String fileName = null;
	private int pageCount = 0;
	
	/**
	 * sender, replyTo and signature stay null until set, so readers must treat null as not
	 * provided.
	 */
	private String sender   = null;
	private String replyTo  = null;
	private String signature= null;
  
  public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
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
	
	public int getAttachCount() {
		return attachCount;
	}
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}

	public int getMaxAttachSize() {
		return maxAttachSize;
	}
	public void setMaxAttachSize(int maxAttachSize) {
		this.maxAttachSize = maxAttachSize;
	}	

	public int getTotalAttachSize() {
		return totalAttachSize;
	}
	public void setTotalAttachSize(int totalAttachSize) {
		this.totalAttachSize = totalAttachSize;
	}

	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}
	
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}	

	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
  
  public String getFileName() {
    return fileName;
  }
  
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  public int getPageCount() {
    return pageCount;
  }
  
  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }
  
  public String getSender() {
    return sender;
  }
  
  public void setSender(String sender) {
    this.sender = sender;
  }
  
  public String getReplyTo() {
    return replyTo;
  }
  
  public void setReplyTo(String replyTo) {
    this.replyTo = replyTo;
  }
	
 public void setSignature(String signature) {
    this.signature = signature;
  }
}
