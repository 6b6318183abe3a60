/*
 * Drives DocumentLoader.importDocument with a stub DocumentHost. The host picks a filter type from
 * the file name and hands out its one Doc. Its import step reads the session's bytes as text and
 * reports success. The tests then check the single result given to the listener and the
 * DocumentContext the loader attaches to the document. They also check that a failed open disposes
 * the document and attaches no context.
 */
package com.tf.common.framework.documentloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The open half of the open/save framework: a module's host imports a file through a session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DocumentLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Records what the loader did to it: the imported text and whether dispose was called.
	 */
	static final class Doc implements Document2 {
		String text;
		boolean disposed;

		public int getDocType() {
			return 1;
		}

		public void dispose() {
			disposed = true;
		}
	}

	/** A module that reads its documents as text; ".txt" is its filter 211. */
	static final class TextHost implements DocumentHost {
		/**
		 * createEmptyDocument always returns this one instance, so the tests can compare the
		 * result's document with it by identity.
		 */
		final Doc doc = new Doc();
		DocumentSession session;

		public int getDefaultFilterType() {
			return -1;
		}

		public int getFilterTypeByName(String name) {
			// Only the name decides the filter: a .txt name gives 211 and anything else -1.
			// Because getFilterTypeByRoBinary never recognises content, other files stay unknown.
			return name.endsWith(".txt") ? 211 : -1;
		}

		public int getFilterTypeByRoBinary(String name, RoBinary binary, DocumentSession session) {
			return -1;
		}

		public ContextAttributes getImportHint(Document2 document, String name, RoBinary binary,
				DocumentSession session, int filterType) {
			return new ContextAttributes();
		}

		public String checkValidateFilePathForCreateDocumentSession(Document2 document, String path) {
			return path;
		}

		public List createDocumentImportListeners() {
			return null;
		}

		public Document2 createEmptyDocument() {
			return doc;
		}

		public List createDocumentImportUpdateListeners() {
			return null;
		}

		public DocumentOpenFailure documentImportImpl(Document2 document, String name, RoBinary binary,
				DocumentSession session, int filterType, List listeners) {
			// The session is kept so the test can compare it with the one in the document's
			// context.
			this.session = session;
			((Doc) document).text = new String(binary.getBytes());
			return new DocumentOpenFailure(true, document, filterType, 0, null);
		}

		public DocumentOpenFailure newDocumentImportImpl(Document2 document, int filterType, List listeners) {
			return new DocumentOpenFailure(true, document, filterType, 0, null);
		}
	}

	/**
	 * The listener collects every result, and exactly one must have arrived by the time
	 * importDocument returns.
	 */
	private static DocumentOpenFailure load(DocumentHost host, String path) {
		final List<DocumentOpenFailure> results = new ArrayList<DocumentOpenFailure>();
		new DocumentLoader().importDocument(host, path, Collections.singletonList(new DocumentImportResultListener() {
			public void onLoadFinished(DocumentOpenFailure result) {
				results.add(result);
			}
		}));
		assertEquals(1, results.size());
		return results.get(0);
	}

	@Test
	public void openSaveFramework() throws Exception {
		File file = tmp.newFile("notes.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("Quarterly notes: all figures in thousands.".getBytes());
		out.close();

		TextHost host = new TextHost();
		DocumentOpenFailure result = load(host, file.getAbsolutePath());
		assertTrue(result.succeeded);
		assertSame(host.doc, result.document);
		assertEquals("Quarterly notes: all figures in thousands.", host.doc.text);

		DocumentContext context = DocumentContext.getContext(host.doc);
		assertSame(host.session, context.getSession());
		assertEquals(file.getAbsolutePath(), context.getFilePath());
		assertEquals("notes.txt", context.getFileName());
		assertEquals(211, context.getFilterType());
		assertFalse(context.isNewDocument());
		// The loader stores the session's binary under the session.binary attribute; the session
		// is cleared once the checks are done.
		assertSame(host.session.getBinary(), host.session.getAttribute("session.binary"));
		host.session.clearSession();
	}

	@Test
	public void failuresDropTheDocument() throws Exception {
		// a format no filter knows
		File odd = tmp.newFile("figures.bin");
		FileOutputStream out = new FileOutputStream(odd);
		out.write(new byte[64]);
		out.close();
		TextHost host = new TextHost();
		DocumentOpenFailure result = load(host, odd.getAbsolutePath());
		assertFalse(result.succeeded);
		// A .bin name gets -1 from both host methods. The loader then reports error 1001, disposes
		// the empty document and leaves it without a context.
		assertEquals(1001, result.errorCode);
		assertTrue(host.doc.disposed);
		assertNull(DocumentContext.getContext(host.doc));

		// a file that is not there
		host = new TextHost();
		// A path that does not exist fails with error 10000.
		result = load(host, new File(tmp.getRoot(), "gone.txt").getAbsolutePath());
		assertFalse(result.succeeded);
		assertEquals(10000, result.errorCode);
	}

	@Test
	public void fileShorterThanTheDrmMarkerOpens() throws Exception {
		File file = tmp.newFile("short.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("a,b".getBytes());
		out.close();
		// A three-byte file, shorter than the marker the test name refers to, must still open with
		// its full text.
		TextHost host = new TextHost();
		DocumentOpenFailure result = load(host, file.getAbsolutePath());
		assertTrue(result.succeeded);
		assertEquals("a,b", host.doc.text);
	}
}
