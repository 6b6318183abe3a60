/*
 * A java.io.File that also implements FileObject, with streams opened directly on the local file.
 */
package com.tf.io.custom.provider.local;

import com.tf.io.custom.FileObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/** A file of the local file system. */
public class LocalFileObject extends File implements FileObject {

	private static final long serialVersionUID = 1L;

	public LocalFileObject(File file) {
		// Only the path is taken; the new object is a separate File.
		super(file.getPath());
	}

	public LocalFileObject(String path) {
		super(path);
	}

	public InputStream openInputStream() throws IOException {
		return new FileInputStream(this);
	}

	public OutputStream openOutputStream() throws IOException {
		return new FileOutputStream(this);
	}

	@Override
	public File[] listFiles() {
		String[] names = list();
		if (names == null) {
			return null;
		}
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			// Each child is wrapped again, so the returned entries are FileObjects too. A null
			// from list, for a non-directory or an I/O error, gives null.
			files[i] = new LocalFileObject(new File(this, names[i]));
		}
		return files;
	}

	public URL toURL() {
		try {
			return toURI().toURL();
		} catch (MalformedURLException e) {
			// The MalformedURLException comes out as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}
