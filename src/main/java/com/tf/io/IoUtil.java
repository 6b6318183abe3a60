/*
 * Opens, reads and writes XFiles, and keeps a table of which document holder edits which file.
 * Local files are written through a TransactionalOutputStream and read in place as a FileRoBinary;
 * other files use the XFile's own streams. The lock table is a static map from canonical path to
 * holder, shared by all callers and guarded by synchronizing on it. lockFile and unlockFile are
 * meant to be called in pairs by the same holder.
 */
package com.tf.io;

import com.tf.common.api.DocumentHolder;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reading and writing {@link XFile}s: local files are written through a
 * {@link TransactionalOutputStream}; a document's file is locked to the holder that edits it.
 */
public final class IoUtil {

	/**
	 * Maps a canonical path to the holder that locked it; every access synchronizes on this map.
	 */
	private static final Map<String, DocumentHolder> locks = new HashMap<String, DocumentHolder>();

	private IoUtil() {
	}

	public static InputStream openSource(XFile file) throws IOException {
		return file.openInputStream();
	}

	/** A stream that writes the file; for a local file, only once committed or closed. */
	public static OutputStream openOutputStream(XFile file) throws IOException {
		if (file.fileObject instanceof File) {
			// A file that does not exist yet passes this check; an existing read-only one fails
			// before any temporary file is made.
			if (file.exists() && !file.isWritable()) {
				throw new IOException("no write permission: " + file.getAbsolutePath());
			}
			return new TransactionalOutputStream((File) file.fileObject);
		}
		return file.openOutputStream();
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copy(in, out);
		return out.toByteArray();
	}

	public static byte[] readBytes(XFile file) throws IOException {
		InputStream in = file.openInputStream();
		try {
			return toByteArray(in);
		} finally {
			in.close();
		}
	}

	/** The file's content: the file itself when it is local, else a copy kept by the session. */
	public static RoBinary createRoBinary(XFile file, DocumentSession session) {
		try {
			// A local file is read in place; any other file is read fully into a binary held by
			// the session, and its stream is closed either way.
			if (file.fileObject instanceof File) {
				return new FileRoBinary((File) file.fileObject);
			}
			InputStream in = file.openInputStream();
			try {
				return RoBinary.create(in, session, null);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// An IOException comes out unchecked, so callers of this method handle no checked
			// exception.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Locks the file for the holder that edits it.
	 *
	 * @return false if another holder has it locked
	 */
	public static boolean lockFile(DocumentHolder holder, XFile file) throws IOException {
		String path = file.getCanonicalPath();
		synchronized (locks) {
			DocumentHolder owner = locks.get(path);
			// Holders are compared by identity. Locking again by the same holder succeeds and
			// keeps the entry.
			if (owner != null && owner != holder) {
				return false;
			}
			locks.put(path, holder);
			return true;
		}
	}

	/** Releases the holder's lock of the file. */
	public static void unlockFile(DocumentHolder holder, String path) {
		String key;
		try {
			// Uses the same canonical form as lockFile so the keys match; if that fails, the path
			// is used as given.
			key = new File(path).getCanonicalPath();
		} catch (IOException e) {
			key = path;
		}
		synchronized (locks) {
			// Only the holder that owns the lock removes it; a call by any other holder leaves the
			// entry in place.
			if (locks.get(key) == holder) {
				locks.remove(key);
			}
		}
	}
}
