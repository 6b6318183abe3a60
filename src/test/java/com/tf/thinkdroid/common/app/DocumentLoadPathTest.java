/*
 * Runs a TFActivity subclass whose importer is a DocumentHost defined here, to check two things.
 * First, starting the screen with a file URI imports that file on the loading thread. Second,
 * finishing with a modified document shows a save prompt first. The importer records the file name
 * and first bytes in the static seen list and opens the static latch, which the test waits on.
 * createEmptyDocument stores the new document in the screen's field, and that field is what
 * getDocument returns.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.api.Document2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.ContextAttributes;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.thinkdroid.R;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * TFActivity's load path as the module screens use it: the screen opened with a document
 * imports it on its loading thread through the module's importer, and leaving a modified document
 * asks to save it first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class DocumentLoadPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Static because the importer runs on the loading thread and the test must wait for it; with a
	 * count of 1, it opens on the first import and stays open for the rest of the run.
	 */
	static final CountDownLatch imported = new CountDownLatch(1);
	/**
	 * One entry per import attempt: the file name and the text read, or the exception if reading
	 * failed.
	 */
	static final List<String> seen = new ArrayList<String>();

	/** a module screen with an importer that reads the document's text */
	public static class TextScreen extends TFActivity {
		/**
		 * Set by the importer's createEmptyDocument, or directly by a test; null until then.
		 */
		Document2 document;

		@Override
		public Document2 getDocument() {
			return document;
		}

		@Override
		public void initializeActionMap() {
		}

		@Override
		public void initializeUI() {
		}

		@Override
		protected int getLayoutID() {
			return R.layout.progress_dialog;
		}

		@Override
		public int getType() {
			return 2;
		}

		@Override
		public boolean isEditor() {
			return false;
		}

		@Override
		public String getApplicationName() {
			return "text";
		}

		@Override
		public List createDocumentImportResultListener() {
			return new ArrayList();
		}

		@Override
		public DocumentHost createDocumentImporter() {
			return new DocumentHost() {
				public int getDefaultFilterType() {
					// Every filter lookup returns 0, and the importer never branches on filter
					// type.
					return 0;
				}

				public int getFilterTypeByName(String name) {
					return 0;
				}

				public int getFilterTypeByRoBinary(String name, RoBinary binary, DocumentSession session) {
					return 0;
				}

				public ContextAttributes getImportHint(Document2 document, String name, RoBinary binary,
						DocumentSession session, int filterType) {
					return null;
				}

				public String checkValidateFilePathForCreateDocumentSession(Document2 document, String path) {
					// The path is accepted unchanged.
					return path;
				}

				public List createDocumentImportListeners() {
					return new ArrayList();
				}

				public Document2 createEmptyDocument() {
					// Stores the document in the screen's field as well as returning it, so
					// getDocument sees it once loading is done.
					document = new Document2() {
						public int getDocType() {
							return 2;
						}

						public void dispose() {
						}
					};
					return document;
				}

				public List createDocumentImportUpdateListeners() {
					return new ArrayList();
				}

				public DocumentOpenFailure documentImportImpl(Document2 document, String name, RoBinary binary,
						DocumentSession session, int filterType, List listeners) {
					try {
						// Reads once into a 64-byte buffer, so at most the first 64 bytes are
						// recorded. An empty file makes read return -1, the String constructor
						// then throws, and the exception text is recorded instead.
						InputStream in = binary.getInputStream();
						byte[] buf = new byte[64];
						int n = in.read(buf);
						in.close();
						seen.add(new File(name).getName() + ":" + new String(buf, 0, n, "UTF-8"));
					} catch (Exception e) {
						seen.add(e.toString());
					}
					// The latch opens whether or not reading failed, so a read error is reported
					// through seen and the waiting test is not left to time out.
					imported.countDown();
					return new DocumentOpenFailure(true, document, filterType, 0, null);
				}

				public DocumentOpenFailure newDocumentImportImpl(Document2 document, int filterType, List listeners) {
					return new DocumentOpenFailure(true, document, filterType, 0, null);
				}
			};
		}
	}

	@Test
	public void theLoadingThreadImportsTheIntentsDocumentThroughTheModulesImporter() throws Exception {
		File doc = folder.newFile("notes.txt");
		FileOutputStream out = new FileOutputStream(doc);
		// The text is longer than 64 bytes, so only its head reaches seen.
		out.write("hello, this is the document the screen was opened with; its text goes on for a while so that the loader can read its header."
				.getBytes("UTF-8"));
		out.close();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc));

		// setup() runs the lifecycle through resume, unlike the create() of the next test;
		// Wait.until then polls until the importer has opened the latch.
		TextScreen screen = Robolectric.buildActivity(TextScreen.class, intent).setup().get();
		Wait.until("the import of notes.txt", () -> imported.getCount() == 0);

		// later uses of the screen see the document it loaded
		assertTrue(screen.getDocument() != null);
		// The expected text is exactly the first 64 bytes written above, ending at "its text".
		assertEquals("[notes.txt:hello, this is the document the screen was opened with; its text]", seen.toString());
	}

	@Test
	public void leavingAModifiedDocumentAsksToSaveItAndNoLeavesWithoutSaving() throws Exception {
		File doc = folder.newFile("report.txt");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(doc));
		// Only create() runs; the document and its context are set up by hand instead of loaded.
		TextScreen screen = Robolectric.buildActivity(TextScreen.class, intent).create().get();
		screen.document = screen.createDocumentImporter().createEmptyDocument();
		// The context ties the document to a session on the file's URI; its file path supplies the
		// name shown in the prompt, and its modified flag is what makes finish ask.
		DocumentContext context = DocumentContext.createContext(screen.document, DocumentSession.forUri(Uri.fromFile(doc).toString()));
		context.setFilePath(doc.getPath());
		context.setModified(true);

		// finish() is held back while the prompt shows, so isFinishing stays false until a choice
		// is made.
		screen.finish();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to save the changes to report.txt?", shadowOf(dialog).getMessage().toString());
		assertFalse(screen.isFinishing());
		// The neutral button leaves without saving; the main looper is idled so the work the click
		// posts runs, after which the screen is finishing.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
