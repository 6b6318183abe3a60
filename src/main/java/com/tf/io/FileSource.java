/*
 * Opens a zip file once in the constructor and serves its entries by name until close.
 */
package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A zip package (an Office Open XML or OpenDocument file) read from a file. */
public class FileSource {

	public final File file;
	private final ZipFile zip;

	public FileSource(File file) throws IOException {
		this.file = file;
		this.zip = new ZipFile(file);
	}

	public ZipFile getZipFile() {
		return zip;
	}

	/** The part's stream, or null if the package has no such part. */
	public InputStream getInputStream(String name) throws IOException {
		// One leading slash is removed before the lookup: "/word/document.xml" looks up
		// "word/document.xml".
		ZipEntry entry = zip.getEntry(name.startsWith("/") ? name.substring(1) : name);
		return entry != null ? zip.getInputStream(entry) : null;
	}

	public void close() throws IOException {
		zip.close();
	}
}
