/*
 * Interface for one open or newly made document: open or create it, draw its pages, add images and
 * pages, save it, and ask about sheets, notes and page count. Page arguments count from 0.
 */
package com.tf.thinkdroid.common.service;

import android.graphics.Bitmap;

/**
 * The document engine behind the office service: what SofficeSdkManager's tasks ask of an open or
 * created document. Results below 0 are failures.
 */
public interface DocumentHandler {

	/** Prepares for a new document; lengthKnown when the client limits the file size. */
	void initialize(boolean lengthKnown);

	/** One of OfficeBaseService's DOCUMENT_TYPE_* values. */
	int getDocumentType();

	/** Opens the file; -12 when the password is missing or wrong. */
	int openDocument(String path, float zoom, int width, int height, String password, long maxFileSize);

	/**
	 * Draws a page at the given size on the background colour; null when it can't.
	 * @param imagePath where the page image will be written, or null
	 */
	PageExtractResult getPageExtract(int page, int width, int height, String imagePath, int color, boolean drawAnnotation);

	/** For a sheet document, the sheet a printed page belongs to. */
	int getSheetNumOfPage(int page);

	/** For a sheet document, the page's number within its sheet. */
	int getSheetPageOfPage(int page);

	/**
	 * True when a new document of the current type could be made at this page size.
	 */
	boolean newDocument(int width, int height);

	/** Puts the image (from its file, or the bitmap) on the page. */
	int insertImage(int page, String imagePath, Bitmap image);

	/** Adds an empty page after page; answers the page count. */
	int insertPageAfter(int page);

	/**
	 * Writes the document to the given path and returns a status.
	 */
	int saveDocument(String path);

	/**
	 * Lets go of the current document; other calls then report that none is loaded.
	 */
	void closeDocument();

	int getSheetCount();

	String getSheetNameWithIndex(int sheetIndex);

	/**
	 * The note text of the slide at that page.
	 */
	String getSlideNoteString(int page);

	int getTotalPageNum();
}
