/*
 * Wraps a zip input stream so that a parser reads only the bytes of the current entry.
 */
package com.tf.io;

import java.io.FilterInputStream;
import java.util.zip.ZipInputStream;

/** Reads the current entry of a zip stream, as a document for a parser. */
public class ZipDocumentReader extends FilterInputStream {

	public ZipDocumentReader(ZipInputStream zip) {
		super(zip);
	}
}
