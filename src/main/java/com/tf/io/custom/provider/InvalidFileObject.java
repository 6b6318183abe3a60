/*
 * A single shared file object for a name no file system resolves. Every query reports that there
 * is no file, the path getters give empty text, and opening a stream fails.
 */
package com.tf.io.custom.provider;

import com.tf.io.custom.FileObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** The file object of a name that no file system resolves: it does not exist and cannot be opened. */
public final class InvalidFileObject implements FileObject {

	/**
	 * One instance serves all callers, as it holds no state.
	 */
	private static final InvalidFileObject INSTANCE = new InvalidFileObject();

	private InvalidFileObject() {
	}

	public static InvalidFileObject getInstance() {
		return INSTANCE;
	}

	public String getPath() {
		return "";
	}

	public boolean canRead() {
		return false;
	}

	public boolean canWrite() {
		return false;
	}

	public boolean delete() {
		return false;
	}

	public boolean exists() {
		return false;
	}

	public String getAbsolutePath() {
		return "";
	}

	public String getCanonicalPath() throws IOException {
		return "";
	}

	public InputStream openInputStream() throws IOException {
		// Opening throws FileNotFoundException, so code that reads or writes gets the usual
		// missing-file error.
		throw new FileNotFoundException("invalid file");
	}

	public String getName() {
		return "";
	}

	public String getParent() {
		// A null parent and null listings show that there is nothing above or below this object.
		return null;
	}

	public OutputStream openOutputStream() throws IOException {
		throw new FileNotFoundException("invalid file");
	}

	public boolean isFile() {
		return false;
	}

	public long length() {
		return 0;
	}

	public File[] listFiles() {
		return null;
	}

	public String[] list() {
		return null;
	}

	public boolean mkdir() {
		return false;
	}

	public URL toURL() {
		return null;
	}

	@Override
	public String toString() {
		return "[invalid file]";
	}
}
