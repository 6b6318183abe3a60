/*
 * Reads the first bytes of a binary to tell an OLE2 compound file from a zip package, then opens
 * the file to look for the stream or part that marks each format. A detector works out its answer
 * once and caches it; getFormat is synchronized so concurrent callers see one result. Read errors
 * and a null binary both give -1.
 */
package com.tf.common.util;

import com.tf.io.PartStream;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Tells the format of a presentation from its bytes: 301 PowerPoint 97, 304 PowerPoint 2007,
 * 309 OpenDocument presentation, -6 an encrypted package (kept in an OLE2 file as PowerPoint 97
 * files are), -1 none of these.
 */
public class FormatDetector {

	private final RoBinary source;
	/**
	 * MIN_VALUE means the format has not been detected yet, since every real answer is -6, -1,
	 * 301, 304 or 309.
	 */
	private int format = Integer.MIN_VALUE;

	public FormatDetector(RoBinary source) {
		this.source = source;
	}

	/** The format of the session's own binary. */
	public static int detect(DocumentSession session) {
		return new FormatDetector(session.getBinary()).getFormat(session);
	}

	/** The format of the source, worked out once. */
	public synchronized int getFormat(DocumentSession session) {
		if (format == Integer.MIN_VALUE) {
			format = detect(source);
		}
		return format;
	}

	private static boolean startsWith(RoBinary b, int... bytes) {
		// A binary shorter than the signature cannot match. Bytes are compared as unsigned values,
		// hence the mask with 0xFF.
		if (b.getSize() < bytes.length) {
			return false;
		}
		for (int i = 0; i < bytes.length; i++) {
			if ((b.byteAt(i) & 0xFF) != bytes[i]) {
				return false;
			}
		}
		return true;
	}

	private static int detect(RoBinary b) {
		if (b == null) {
			return -1;
		}
		try {
			// This is the eight-byte OLE2 signature. The root directory then tells a PowerPoint 97
			// file from an encrypted package, and any other OLE2 file gives -1.
			if (startsWith(b, 0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1)) {
				InputStream in = b.getInputStream();
				try {
					POIFSFileSystem fs = new POIFSFileSystem(in);
					if (fs.getRoot().hasEntry("PowerPoint Document")) {
						return 301;
					}
					return fs.getRoot().hasEntry("EncryptedPackage") ? -6 : -1;
				} finally {
					in.close();
				}
			}
			// The bytes P, K, 3, 4 start a zip local file header, which OpenDocument and Office
			// Open XML files share.
			if (startsWith(b, 'P', 'K', 3, 4)) {
				PartStream parts = PartStream.open(b);
				try {
					// The mimetype entry is checked first, and when it is present its text alone
					// decides. A zip whose mimetype names any other type therefore gives -1, even
					// if it holds ppt/presentation.xml.
					InputStream mimetype = parts.getInputStream("mimetype");
					if (mimetype != null) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						com.thinkfree.io.IOUtils.copy(mimetype, out);
						mimetype.close();
						return out.toString("US-ASCII").trim().equals("application/vnd.oasis.opendocument.presentation") ? 309
								: -1;
					}
					// Without a mimetype entry, the mere presence of this part marks PowerPoint
					// 2007; its content is not read.
					InputStream presentation = parts.getInputStream("ppt/presentation.xml");
					if (presentation != null) {
						presentation.close();
						return 304;
					}
				} finally {
					// The package is released on every path, including the returns inside the try.
					parts.release();
				}
			}
		} catch (IOException e) {
			// Any read failure counts as an unrecognised format.
			return -1;
		}
		return -1;
	}
}
