/*
 * Opens buffered streams on a custom file object and turns any I/O failure into a
 * CustomIOException that names the path.
 */
package com.tf.io;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomIOException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Buffered streams of a custom file system's file; a failure comes as a {@link CustomIOException}. */
public final class CustomFileStreams {

	private CustomFileStreams() {
	}

	public static InputStream openInputStream(CustomFileObject file) throws CustomIOException {
		try {
			return new BufferedInputStream(file.openInputStream());
		} catch (IOException e) {
			throw new CustomIOException("could not read " + file.getPath(), e);
		}
	}

	public static OutputStream openOutputStream(CustomFileObject file) throws CustomIOException {
		try {
			// The buffer reaches the file only when the caller flushes or closes the returned
			// stream.
			return new BufferedOutputStream(file.openOutputStream());
		} catch (IOException e) {
			throw new CustomIOException("could not write " + file.getPath(), e);
		}
	}
}
