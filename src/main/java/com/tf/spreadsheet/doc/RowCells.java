package com.tf.spreadsheet.doc;

import java.util.Date;

/**
 * The document properties of a book (the core properties of its file): title, subject, author,
 * dates, revision and the like. The editor updates the save date, the last author and the
 * editing count before a save; the writers store them with the file. A property not set is null.
 */
public class RowCells {

	private String title;
	private String subject;
	private String creator;
	private String keywords;
	private String description;
	private String category;
	private String lastModifiedBy;
	private Date created;
	private Date modified;
	private Date lastPrinted;
	private Integer revision;
	private Integer editingDuration;

	public String getTitle() {
		return title;
	}

	public String getSubject() {
		return subject;
	}

	/** The author. */
	public String getCreator() {
		return creator;
	}

	public void setAuthor(String author) {
		creator = author;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getDescription() {
		return description;
	}

	public String getCategory() {
		return category;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String name) {
		lastModifiedBy = name;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date date) {
		created = date;
	}

	/** The date of the last save. */
	public Date getModified() {
		return modified;
	}

	public Date getModifiedDate() {
		return getModified();
	}

	public void setModifiedDate(Date date) {
		modified = date;
	}

	public Date getLastPrinted() {
		return lastPrinted;
	}

	public Integer getRevision() {
		return revision;
	}

	public void setRevision(Integer count) {
		revision = count;
	}

	/** How often the book was saved in editing (the editor counts up on each save). */
	public Integer getEditingDuration() {
		return editingDuration;
	}

	public void setEditingDuration(Integer count) {
		editingDuration = count;
	}

	/** the company and the manager the file names, and the count of its multimedia clips (the binary files' document summary) */
	private String company;
	private String manager;
	private Integer multimediaClipCount;

	public String getCompany() {
		return company;
	}

	public String getManager() {
		return manager;
	}

	public Integer getMultimediaClipCount() {
		return multimediaClipCount;
	}

	/** the language of the book: the locale it was made in */
	public java.util.Locale locale;

	/**
	 * Marks the properties for a save: modified now, by the suite's user, one more save in
	 * editing.
	 */
	public void update() {
		modified = new Date();
		lastModifiedBy = com.tf.common.manager.UserManager.getInstance().getUserName();
		editingDuration = Integer.valueOf(editingDuration == null ? 1 : editingDuration.intValue() + 1);
	}

	/** the program that wrote the file, as the writers record it */
	private String applicationName;

	public void setApplicationName(String name) {
		applicationName = name;
	}
}
