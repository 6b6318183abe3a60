/*
 * Checks that FormatDetector picks a format code from a document's raw bytes. A zip is told apart
 * by the name of an entry or by the text of its mimetype entry, an OLE2 file by a stream in its
 * root, and anything else gives -1. It also checks that SessionData, reading the bytes stored
 * under the session's binary attribute, opens the package only once per session, and that
 * detect(session) agrees with getFormat. The zip helper builds each one-entry archive in memory,
 * so no files are needed.
 */
package com.tf.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tf.io.PartStream;
import com.tf.ole2.PoiOleFileSystem;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.WritableStorageEntry;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the presentation reader tells the format of a document and opens its package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormatDetectorTest {

	/**
	 * Builds an in-memory zip with one entry. The text is written in US-ASCII so that the mimetype
	 * bytes match byte for byte.
	 */
	private static RoBinary zip(String name, String content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes("US-ASCII"));
		zip.closeEntry();
		// close must run before toByteArray because it writes the zip's central directory; without
		// it the bytes would not read as a zip.
		zip.close();
		return RoBinary.wrap(bytes.toByteArray());
	}

	@Test
	public void formatsOfPresentations() throws Exception {
		assertEquals(304, new FormatDetector(zip("ppt/presentation.xml", "<p:presentation/>")).getFormat(null));
		assertEquals(309, new FormatDetector(zip("mimetype", "application/vnd.oasis.opendocument.presentation")).getFormat(null));
		// A mimetype that names a text document gives -1, so the value of the mimetype decides,
		// not just whether the entry is there.
		assertEquals(-1, new FormatDetector(zip("mimetype", "application/vnd.oasis.opendocument.text")).getFormat(null));

		// The OLE2 file system gets one root stream under the name added below, with bytes that
		// say nothing, so only the stream name is there to detect it by.
		PoiOleFileSystem ppt = new PoiOleFileSystem();
		((WritableStorageEntry) ppt.getRoot()).addStreamEntry("PowerPoint Document", RoBinary.wrap(new byte[8]));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The container is written out and wrapped again as raw bytes, so detection works from the
		// serialized file.
		ppt.writeTo(out);
		assertEquals(301, new FormatDetector(RoBinary.wrap(out.toByteArray())).getFormat(null));
		assertEquals(-1, new FormatDetector(RoBinary.wrap("plain text".getBytes())).getFormat(null));
	}

	@Test
	public void sessionDataOpensThePackageOnce() throws Exception {
		DocumentSession session = DocumentSession.forNewDocument(7L);
		RoBinary pptx = zip("ppt/presentation.xml", "<p:presentation/>");
		session.setAttribute("session.binary", pptx);
		SessionData data = SessionData.get(session);
		assertSame(pptx, data.info);
		// prepare is called a second time below; it must leave the same PartStream in place, which
		// the assertSame checks.
		SessionData.prepare(session);
		PartStream parts = (PartStream) data.getSource();
		SessionData.prepare(session);
		assertSame(parts, SessionData.get(session).getSource());
		assertEquals(304, FormatDetector.detect(session));
		parts.release();
		session.clearSession();
	}
}
