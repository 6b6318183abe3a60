/*
 * Works against real files in a temporary folder. It covers a DocumentSession over a file URI, a
 * stream copied into the session directory whose disposal is reference-counted, partial and
 * compound binaries over a wrapped array, the digest, and the DocumentContext registry keyed by
 * document. The bytes come from bytes(n), whose values change with the index, so a read at a wrong
 * offset shows up in the comparisons.
 */
package com.thinkfree.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The session and binaries that the open/save framework reads a document through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DocumentSessionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Byte i holds i * 7 cut to 8 bits; for example i = 40 gives 280 - 256 = 24.
	 */
	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (i * 7);
		}
		return b;
	}

	@Test
	public void sessionOpensTheFileOfItsUriAndClearsItsTemporaryFiles() throws Exception {
		byte[] data = bytes(20000);
		File doc = tmp.newFile("book.xls");
		FileOutputStream out = new FileOutputStream(doc);
		out.write(data);
		out.close();

		DocumentSession session = DocumentSession.forUri(doc.toURI().toString());
		RoBinary binary = session.getBinary();
		assertTrue(binary instanceof FileRoBinary);
		assertEquals(data.length, binary.getSize());
		// random access across the read window, and a range read
		assertEquals(data[9000] & 0xFF, binary.byteAt(9000));
		assertEquals(data[3] & 0xFF, binary.byteAt(3));
		assertArrayEquals(java.util.Arrays.copyOfRange(data, 8190, 8200), binary.getBytes(8190, 10));

		// a stream copied into the session lands in a temporary file that disposing deletes
		RoBinary copy = RoBinary.create(new ByteArrayInputStream(data), session, ".tmp");
		// srcFile is read straight off the FileRoBinary, so the copy must be backed by a file, and
		// that file must sit under the session directory.
		File copied = ((FileRoBinary) copy).srcFile;
		assertTrue(copied.getPath().startsWith(session.getSessionDir()));
		assertTrue(copy.contentEquals(binary));
		// retain raises the count to two, so the first dispose leaves the file in place and only
		// the second deletes it.
		copy.retain();
		copy.dispose();
		assertTrue(copied.exists());
		copy.dispose();
		assertFalse(copied.exists());

		// Clearing the session removes its directory but leaves the file the session was opened
		// from.
		session.clearSession();
		assertFalse(new File(session.getSessionDir()).exists());
		assertTrue(doc.exists());
	}

	@Test
	public void partsAndChainsReadTheirOwnBytes() throws Exception {
		byte[] data = bytes(100);
		RoBinary whole = RoBinary.wrap(data);
		// The part covers offsets 10 to 14 of the whole, so its index 2 is the whole's index 12.
		RoBinary part = new PartialRoBinary(whole, 10, 5);
		assertEquals(data[12] & 0xFF, part.byteAt(2));
		InputStream in = part.getInputStream();
		byte[] read = new byte[10];
		// The stream ends after the part's 5 bytes even though the buffer has room for 10, and
		// then reads -1.
		assertEquals(5, in.read(read));
		assertEquals(-1, in.read());
		// The compound joins 5 + 2 = 7 bytes. Its index 6 is the second appended byte, 2.
		// getBytes(4, 3) spans the part's last byte (the whole's index 14) and both appended
		// bytes.
		RoBinary both = new CompoundRoBinary(part, RoBinary.wrap(new byte[] { 1, 2 }));
		assertEquals(7, both.getSize());
		assertEquals(2, both.byteAt(6));
		assertArrayEquals(new byte[] { data[14], 1, 2 }, both.getBytes(4, 3));
	}

	@Test
	public void digestIsMd4() {
		// computeDigest(true) must give the MD4 of "abc", compared as lowercase hex.
		byte[] md4 = RoBinary.wrap("abc".getBytes()).computeDigest(true);
		StringBuilder sb = new StringBuilder();
		for (byte b : md4) {
			sb.append(String.format("%02x", b));
		}
		assertEquals("a448017aaf21d8525fc10ae87aa6729d", sb.toString());
	}

	@Test
	public void contextIsLookedUpByItsDocumentAndTracksItsState() throws Exception {
		// A Document2 with type 1 and an empty dispose is enough to key the context registry.
		Document2 doc = new Document2() {
			public int getDocType() {
				return 1;
			}

			public void dispose() {
			}
		};
		DocumentSession session = DocumentSession.forNewDocument(1L);
		DocumentContext context = DocumentContext.createContext(doc, session);
		assertSame(context, DocumentContext.getContext(doc));
		assertSame(session, context.getSession());
		// A context starts as a new document and stops being one once a file path is set. An http
		// path makes it remote, while an sdcard path does not.
		assertTrue(context.isNewDocument());
		context.setFilePath("/sdcard/a.xls");
		assertFalse(context.isNewDocument());
		assertFalse(context.isRemote());
		context.setFilePath("http://host/a.xls");
		assertTrue(context.isRemote());
		DocumentContext.removeContext(doc);
		assertNull(DocumentContext.getContext(doc));
		// Clearing the session removes the directory it made.
		session.clearSession();
	}
}
