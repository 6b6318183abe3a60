/*
 * Defines what the xlsx writer asks of each package part. doExport builds the content, and
 * isExportable and isExportContent decide whether the part and its bytes are written. getContents
 * supplies those bytes and clearContents releases them afterwards. The name, type and
 * relationships place the part in the package and in [Content_Types].xml, and getChildren lets the
 * writer walk down the tree of parts.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.openxml.types.Relationships;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

/**
 * A part of the package that the xlsx writer walks: its name, content, relationships, content
 * types and child parts.
 */
public interface IOPCExportable {

	/** Makes the part's content. */
	boolean doExport();

	/** Whether the part is written at all (its children are walked either way). */
	boolean isExportable();

	/** Whether the part has content of its own to write. */
	boolean isExportContent();

	/**
	 * The content that doExport made, as a stream; it is meant to be read before clearContents
	 * runs.
	 */
	InputStream getContents();

	/** Frees the content once it has been written. */
	void clearContents();

	/** The part's name within its folder. */
	String getName();

	/** The part's name from the package root. */
	URI getFullName();

	/** The relationship type of the relationship that points at this part. */
	URI getType();

	/** The part's own relationships; null when it has none. */
	Relationships getRelationships();

	/** The child parts; null when there are none. */
	List getChildren();

	/** Adds the Override entries of [Content_Types].xml this part needs to the list. */
	void fillOverrideContentType(List list);

	/** Adds the Default entries of [Content_Types].xml this part needs to the list. */
	void fillDefaultContentType(List list);

	/** The target of the relationship from the part at source to this part. */
	URI getPathForRelsTarget(String source);

	URI getPathForPivotTableRelsTarget(String target, String ext);
}
