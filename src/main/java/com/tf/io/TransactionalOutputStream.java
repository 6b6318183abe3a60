/*
 * Writes to a temporary file in the target's directory and only on commit or close renames it over
 * the target. closed keeps the temporary stream from being closed twice. done makes commit,
 * rollback and close act once, so whichever of them comes first decides the outcome.
 */
package com.tf.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes a file through a temporary file beside it, so that a save that fails half way never
 * replaces the file: {@link #commit()} (or a close without rollback) moves the written file into
 * place, {@link #rollback()} throws it away.
 */
public class TransactionalOutputStream extends FilterOutputStream {

	private final File target;
	private final File temp;
	private boolean closed;
	private boolean done;

	public TransactionalOutputStream(File target) throws IOException {
		// The temporary file sits in the target's own directory, so the final rename stays within
		// one file system.
		this(target, File.createTempFile(".save", ".tmp", target.getAbsoluteFile().getParentFile()));
	}

	private TransactionalOutputStream(File target, File temp) throws IOException {
		super(new FileOutputStream(temp));
		this.target = target;
		this.temp = temp;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Passes the whole array on at once; FilterOutputStream would otherwise write it one byte
		// at a time.
		out.write(b, off, len);
	}

	private void closeTemp() throws IOException {
		if (!closed) {
			closed = true;
			super.close();
		}
	}

	/** Puts the written file in place of the target. */
	public synchronized void commit() throws IOException {
		if (done) {
			return;
		}
		closeTemp();
		// done is set before the rename, so a commit that failed is not tried again by a later
		// close.
		done = true;
		// When the direct rename fails, the target is first moved aside to a .old file, then the
		// temporary file is renamed in, and the .old file is removed.
		if (!temp.renameTo(target)) {
			// a rename over an existing file fails on some file systems
			File old = new File(temp.getPath() + ".old");
			if (target.exists() && !target.renameTo(old)) {
				throw new IOException("could not write " + target + ", data kept in " + temp);
			}
			if (!temp.renameTo(target)) {
				if (!old.exists() || old.renameTo(target)) {
					temp.delete();
					throw new IOException("could not write " + target);
				}
				throw new IOException("could not write " + target + ", data kept in " + temp + " and " + old);
			}
			old.delete();
		}
	}

	/**
	 * Throws the written data away; the target stays as it was. A failure to close the temporary
	 * file is reported after the file is deleted.
	 */
	public synchronized void rollback() throws IOException {
		if (done) {
			return;
		}
		done = true;
		try {
			closeTemp();
		} finally {
			temp.delete();
		}
	}

	@Override
	public synchronized void close() throws IOException {
		// Close commits, so written data replaces the target when the stream is closed; after a
		// rollback, close does nothing.
		commit();
	}
}
