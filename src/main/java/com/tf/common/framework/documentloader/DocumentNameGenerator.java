/*
 * Produces document names: a path yields its last segment, and a null path yields a numbered title
 * for the document type. One shared instance keeps a running counter per type (calc, write, show),
 * so each untitled document of a type gets the next number. The counters are public fields and can
 * be changed from outside.
 */
package com.tf.common.framework.documentloader;

import com.tf.common.util.ResourceStrings;

import java.io.File;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class DocumentNameGenerator
{
	private static DocumentNameGenerator instance = null;

	/**
	 * Each counter starts at this value, so the first untitled document of a type is numbered 1.
	 */
	private final int startValue = 1;

	public int calcCount  = startValue;
	public int writeCount = startValue;
	public int showCount  = startValue;
	
	
	private DocumentNameGenerator()
	{
	}

	public static DocumentNameGenerator getInstance()
	{
		// Created lazily on first use, and every later call returns that same instance.
		if (instance == null)
			instance = new DocumentNameGenerator();

		return instance;
	}
	
	/**
	 * Generate name
	 * @param doctypeId id of doctype 
	 * @param filePath the path, or null for a new document
	 * @return generated name
	 */
	public final String generateName(int doctypeId, String filePath) {
		
		final StringBuilder 	sb 			= new StringBuilder();
		
		// With no path, the name comes from the type's title and counter. For example, with
		// calcCount at 1, type 1 yields the calc title followed by "1" and leaves calcCount at 2.
		// A counter of 0 yields an empty name and moves the counter to 1. A type other than 1, 2
		// or 3 yields an empty name.
		if (filePath == null) {
			switch (doctypeId) {
			case 1:{ // calc
				if (this.calcCount == 0) {
					this.calcCount++;
				}else {
					sb.append(getDocumentTitle(doctypeId)).append(this.calcCount++);
				}
				break;
			}
			case 2:{ // write
				if (this.writeCount == 0) {
					this.writeCount++;
				}else {
					sb.append(getDocumentTitle(doctypeId)).append(this.writeCount++);
				}
				break;
			}
			case 3:{ // show
				if (this.showCount == 0) {
					this.showCount++;
				}else {
					sb.append(getDocumentTitle(doctypeId)).append(this.showCount++);
				}
				break;
			}
			}
		} else {
			// Separators are normalized first, so "C:\docs\a.xls" on Windows becomes
			// "C:/docs/a.xls" and yields "a.xls"; a path with no slash is returned whole.
			filePath = filePath.replace(File.separatorChar, '/');
			final int lastSlash = filePath.lastIndexOf("/");
			final String frameFileName = filePath.substring(lastSlash + 1);
			sb.append(frameFileName);
		}
		return sb.toString(); 
	}

	private static String getDocumentTitle(final int doctypeId)
	{
		// Stays null for any type other than 1, 2 or 3.
		String title = null;
		switch (doctypeId)
		{
			case 1:
				title = ResourceStrings.getString("DOCUMENT_TITLE_CALC");
				break;
			case 2:
				title = ResourceStrings.getString("DOCUMENT_TITLE_WRITE");
				break;
			case 3:
				title = ResourceStrings.getString("DOCUMENT_TITLE_SHOW");
				break;
		}

		return title;
	}
	
}
