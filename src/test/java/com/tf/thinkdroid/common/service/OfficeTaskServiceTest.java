/*
 * Drives SofficeSdkManager directly with Engine, a DocumentHandler kept in memory, and turns every
 * listener callback into a string in reports. Tasks report from outside the test thread, so next()
 * waits for a report before each assertion. The first test follows every task to success; the
 * second feeds failing input and checks the status code each callback carries. Engine's fields are
 * changed between calls to steer what the manager gets back.
 */
package com.tf.thinkdroid.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.samsung.android.sdk.office.aidl.OfficeStatusListener;

import host.Wait;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/** SofficeSdkManager runs its tasks through TaskManager and reports through its listener. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTaskServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A blocking queue, as callbacks add to it from the task's side while the test polls it.
	 */
	private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<String>();
	private Engine engine;
	private SofficeSdkManager manager;

	/** A document engine of slides kept in memory; saving writes the page count. */
	static class Engine implements DocumentHandler {
		/**
		 * Package-visible, so the failure test can switch the type and the open result between
		 * calls.
		 */
		int type = OfficeBaseService.DOCUMENT_TYPE_SLIDE;
		/**
		 * Not 0, yet the first test expects "opened 0" for it, so a positive open result is
		 * reported as success.
		 */
		int openResult = 3;
		int pages;

		public void initialize(boolean lengthKnown) {
		}

		public int getDocumentType() {
			return type;
		}

		/**
		 * Any open, failing or not, leaves three pages.
		 */
		public int openDocument(String path, float zoom, int width, int height, String password, long max) {
			pages = 3;
			return openResult;
		}

		/**
		 * Half-size blue bitmap with no links; when an image path is given, the test expects the
		 * report to say no bitmap and the file to have been written.
		 */
		public PageExtractResult getPageExtract(int page, int width, int height, String imagePath, int color, boolean annotation) {
			Bitmap image = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
			image.eraseColor(Color.BLUE);
			return new PageExtractResult(image, null);
		}

		public int getSheetNumOfPage(int page) {
			return -1;
		}

		public int getSheetPageOfPage(int page) {
			return -1;
		}

		public boolean newDocument(int width, int height) {
			pages = 1;
			return true;
		}

		/**
		 * 0 only when the picture file exists, -1 otherwise.
		 */
		public int insertImage(int page, String imagePath, Bitmap image) {
			return new File(imagePath).exists() ? 0 : -1;
		}

		/**
		 * Returns the page count after adding one.
		 */
		public int insertPageAfter(int page) {
			return ++pages;
		}

		/**
		 * write(int) stores only the low 8 bits of the page count; any failure turns into -1.
		 */
		public int saveDocument(String path) {
			try {
				FileOutputStream out = new FileOutputStream(path);
				out.write(pages);
				out.close();
				return 0;
			} catch (Exception e) {
				return -1;
			}
		}

		public void closeDocument() {
		}

		public int getSheetCount() {
			return 0;
		}

		public String getSheetNameWithIndex(int sheetIndex) {
			return null;
		}

		public String getSlideNoteString(int page) {
			return "note " + page;
		}

		public int getTotalPageNum() {
			return pages;
		}
	}

	@Before
	public void setUp() {
		engine = new Engine();
		// A new engine and manager for each test, so field changes in one test never reach
		// another.
		manager = new SofficeSdkManager(RuntimeEnvironment.getApplication(), engine);
		manager.setStatusListener(new OfficeStatusListener() {
			public void onDocumentOpened(int status) {
				reports.add("opened " + status);
			}

			// Only whether a bitmap came is kept, along with the image path.
			public void onPageExtracted(int status, int page, Bitmap bitmap, String imagePath, List links, int n, int p) {
				reports.add("extracted " + status + " " + page + " " + (bitmap != null) + " " + imagePath);
			}

			public void onDocumentCreated(int status) {
				reports.add("created " + status);
			}

			public void onImageInserted(int status, int page) {
				reports.add("inserted " + status + " " + page);
			}

			public void onDocumentSaved(int status) {
				reports.add("saved " + status);
			}

			public void onDocumentClosed(int status) {
				reports.add("closed " + status);
			}
		});
	}

	/**
	 * Waits for a report, then takes the oldest, so reports line up with calls.
	 */
	private String next() {
		Wait.until("the task's report to the listener", () -> !reports.isEmpty());
		return reports.poll();
	}

	/**
	 * A 4 by 4 PNG, left fully transparent.
	 */
	private File png(String name) throws Exception {
		File file = folder.newFile(name);
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void openExtractCreateInsertSaveAndCloseReportToTheListener() throws Exception {
		File doc = folder.newFile("a.pptx");
		// The file is empty; the engine does not read it.
		manager.open(doc.getPath(), 200, 100, 1f, null, 0);
		assertEquals("opened 0", next());
		assertEquals(3, manager.getTotalPageCount());
		assertEquals("note 1", manager.getSlideNoteString(1));

		String image = new File(folder.getRoot(), "pages/p1.png").getPath();
		manager.extractPage(1, 200, 100, image, Color.WHITE, 90, false);
		assertEquals("extracted 0 1 false " + image, next());
		assertTrue(new File(image).length() > 0);

		manager.createNew(200, 100, 2);
		assertEquals("created 0", next());
		manager.insertImage(0, null, png("i.png").getPath());
		assertEquals("inserted 0 0", next());
		File saved = new File(folder.getRoot(), "out/new.pptx");
		manager.save(saved.getPath());
		assertEquals("saved 0", next());
		assertTrue(saved.exists());
		manager.close();
		assertEquals("closed 0", next());
		// After close the manager gives -1, not the engine's count.
		assertEquals(-1, manager.getTotalPageCount());
	}

	@Test
	public void failuresAreReportedWithTheirCodes() throws Exception {
		File doc = folder.newFile("b.pptx");
		// 100 bytes against a limit of 50 in the last argument: -13, though the engine would still
		// answer 3.
		new FileOutputStream(doc).write(new byte[100]);
		manager.open(doc.getPath(), 200, 100, 1f, null, 50);
		assertEquals("opened -13", next());

		// The engine answers -12 for both opens; an empty password is reported as -11, a given one
		// as -12.
		engine.openResult = -12;
		manager.open(doc.getPath(), 200, 100, 1f, "", 0);
		assertEquals("opened -11", next());
		manager.open(doc.getPath(), 200, 100, 1f, "secret", 0);
		assertEquals("opened -12", next());
		// A missing file is reported as -10 whatever the engine returns.
		engine.openResult = -1;
		manager.open(new File(folder.getRoot(), "missing.pptx").getPath(), 200, 100, 1f, null, 0);
		assertEquals("opened -10", next());

		// After only failed opens an extract of 4000 by 3000 reports -42, page 0, no bitmap and no
		// path.
		manager.extractPage(0, 4000, 3000, null, 0, 0, false);
		assertEquals("extracted -42 0 false null", next());
		// an opened file takes no images and is not saved
		manager.insertImage(0, null, png("j.png").getPath());
		assertEquals("inserted -72 0", next());
		manager.save(new File(folder.getRoot(), "c.pptx").getPath());
		assertEquals("saved -1", next());

		// A new document is refused with -31 while the engine is of the sheet type and made once
		// it is a slide engine again.
		engine.type = OfficeBaseService.DOCUMENT_TYPE_SHEET;
		manager.createNew(200, 100, 1);
		assertEquals("created -31", next());
		engine.type = OfficeBaseService.DOCUMENT_TYPE_SLIDE;
		manager.createNew(200, 100, 1);
		assertEquals("created 0", next());
		// No path gives -70, a file that is not an image -73; earlier, on the opened file, -72.
		manager.insertImage(0, null, null);
		assertEquals("inserted -70 0", next());
		File text = folder.newFile("k.png");
		new FileOutputStream(text).write("not an image".getBytes());
		manager.insertImage(0, null, text.getPath());
		assertEquals("inserted -73 0", next());
	}
}
