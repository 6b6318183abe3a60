/*
 * Opens a zip package from a binary so its parts can be read by name. A file-backed binary is
 * opened in place. Any other binary is copied to a temporary zip, whose path is kept so release
 * can delete it. archive and source start as the same FileSource, and release closes both without
 * closing one twice.
 */
package com.tf.io;

import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The parts of a zip package (an .xlsx, .pptx, .ods, .odp ...) read by name. A binary that is not
 * a file is first copied to a temporary file ({@link #tempPath}).
 */
public class PartStream {

	/** The package as it was opened. */
	public FileSource archive;
	/** Where parts are read from; a save may point it at the newly written file. */
	public FileSource source;
	/** The temporary copy of the binary, if one was made. */
	public String tempPath;

	private PartStream(FileSource source, String tempPath) {
		this.archive = source;
		this.source = source;
		this.tempPath = tempPath;
	}

	public static PartStream open(RoBinary binary) throws IOException {
		if (binary instanceof FileRoBinary) {
			return new PartStream(new FileSource(((FileRoBinary) binary).srcFile), null);
		}
		// The copy is needed because FileSource opens a ZipFile, which reads from a file.
		File temp = File.createTempFile("part", ".zip");
		InputStream in = binary.getInputStream();
		try {
			RoBinary.copyToFile(in, temp, -1);
		} finally {
			in.close();
		}
		return new PartStream(new FileSource(temp), temp.getAbsolutePath());
	}

	/** The part's stream, or null if the package has no such part. */
	public InputStream getInputStream(String name) throws IOException {
		return source.getInputStream(name);
	}

	/** Closes the package and deletes the temporary copy. */
	public void release() {
		try {
			if (archive != null) {
				archive.close();
			}
			// source is closed separately only when it has been pointed at another package.
			if (source != null && source != archive) {
				source.close();
			}
		} catch (IOException e) {
			// nothing more to release
		}
		// The temporary copy is deleted even when a close above failed, and clearing tempPath
		// keeps a second release from deleting again.
		if (tempPath != null) {
			new File(tempPath).delete();
			tempPath = null;
		}
	}
}
