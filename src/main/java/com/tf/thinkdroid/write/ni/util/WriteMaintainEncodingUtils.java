/*
 * Static helpers around one file named encoding in the session's folder. initEncodingFile writes
 * only to a file that exists already, and isInitEncodingFile compares the file's trimmed text with
 * UTF-8.
 */
package com.tf.thinkdroid.write.ni.util;

import com.thinkfree.io.DocumentSession;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The encoding a text document keeps while it is open: a file in its session holds the charset
 * it was read with. Initialising it sets UTF-8 back, so the next save writes UTF-8.
 */
public class WriteMaintainEncodingUtils {

	private static final String ENCODING_FILE = "encoding";

	private static final String INITIAL = "UTF-8";

	private static File encodingFile(DocumentSession session) {
		return new File(session.getSessionDir(), ENCODING_FILE);
	}

	public static boolean existsEncodingFile(DocumentSession session) {
		// A null session counts as having no file.
		return session != null && encodingFile(session).isFile();
	}

	/** True when the document's encoding was set back to UTF-8. */
	public static boolean isInitEncodingFile(DocumentSession session) {
		try {
			// Whitespace such as a trailing newline is trimmed before the exact, case-sensitive
			// compare.
			return INITIAL.equals(new String(Files.readAllBytes(encodingFile(session).toPath()), StandardCharsets.UTF_8).trim());
		} catch (IOException e) {
			// A file that is missing or cannot be read counts as set back, so callers treat it
			// like UTF-8.
			return true;
		}
	}

	public static void initEncodingFile(DocumentSession session) {
		// The whole file is overwritten with the bytes of UTF-8. Without a file, nothing is
		// created.
		if (existsEncodingFile(session)) {
			try {
				Files.write(encodingFile(session).toPath(), INITIAL.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// the encoding stays as it was
			}
		}
	}
}
