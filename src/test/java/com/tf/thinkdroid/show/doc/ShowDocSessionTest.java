/*
 * Builds small presentation files (a hand-zipped .odp and POI-written .pptx files), opens them
 * through ShowDocSession, and checks the state numbers its listeners receive. It also checks the
 * loaded slide count, the slide lookups and the load errors. follow must be attached before
 * openDocument, because states are only recorded as they are sent. The last test starts two
 * threads on a latch so that both ask for one lazily read slide at the same time.
 */
package com.tf.thinkdroid.show.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.thinkfree.io.DocumentSession;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The load under the screens: the session that SlideController.load makes reads the file
 * through the readers' factory and tells its state listeners each step (1 loading, 2 page size,
 * 3 ready, 4 each slide, 5 loaded; -1 with the error when the file cannot be read).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDocSessionTest {

	/**
	 * Namespace declarations for the office, style and draw prefixes, placed on the root element
	 * of both XML parts.
	 */
	private static final String NS = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
		+ "xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\" "
		+ "xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\"";

	/** an .odp of two empty pages */
	private static File sample() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The mimetype entry goes in first, where the ODF package format expects it.
		put(zip, "mimetype", "application/vnd.oasis.opendocument.presentation");
		put(zip, "styles.xml", "<office:document-styles " + NS + "><office:master-styles>"
			+ "<style:master-page style:name=\"Default\"/></office:master-styles></office:document-styles>");
		// Two pages on the single "Default" master page, so reading the file gives two slides.
		put(zip, "content.xml", "<office:document-content " + NS + "><office:body><office:presentation>"
			+ "<draw:page draw:name=\"First\" draw:master-page-name=\"Default\"/>"
			+ "<draw:page draw:name=\"Second\" draw:master-page-name=\"Default\"/>"
			+ "</office:presentation></office:body></office:document-content>");
		zip.close();
		File file = File.createTempFile("slides", ".odp");
		// The temporary file is removed when the JVM exits.
		file.deleteOnExit();
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static List<Integer> follow(ShowDocSession session) {
		// Events are added to the list as they arrive; the tests read the list right after
		// openDocument returns, so all states are expected to have been sent by then.
		final List<Integer> states = new ArrayList<Integer>();
		session.addStateListener(new StateChangeListener() {
			@Override
			public void onStateChanged(StateChangeEvent event) {
				states.add((Integer) event.newState);
			}
		});
		return states;
	}

	@Test
	public void opensThroughTheReadersFactory() throws Exception {
		File file = sample();
		// The third argument is false, so the existing file is read rather than a new one created.
		ShowDocSession session = new ShowDocSession(DocumentSession.forUri(file.getPath()), file.getPath(), false, false, null, null);
		List<Integer> states = follow(session);

		session.openDocument();

		// There is one 4 per page, so the two pages give two 4s between ready and loaded.
		assertEquals(Arrays.asList(1, 2, 3, 4, 4, 5), states);
		assertNull(session.loadError);
		assertTrue(session.isLoaded());
		assertFalse(session.isInProgress());
		assertEquals(file.getName(), session.title);
		assertEquals(2, session.getSlideCount());
		// Slide indexes run 0..1, so index 2 is past the end and gives null.
		assertNull(session.getSlide(2));
		assertEquals(1, session.getSlideIndex(session.getSlideId(1)));
		// An id that no slide has maps to index -1.
		assertEquals(-1, session.getSlideIndex(-5));
		assertNotNull(DocumentContext.getContext(session.document));
	}

	@Test
	public void aMissingFileFailsUnlessItIsNew() throws Exception {
		String path = new File(System.getProperty("java.io.tmpdir"), "no-such-deck.pptx").getPath();
		ShowDocSession missing = new ShowDocSession(DocumentSession.forUri(path), path, false, false, null, null);
		List<Integer> states = follow(missing);
		missing.openDocument();
		// The missing file stops right after loading with -1, before any page size is sent.
		assertEquals(Arrays.asList(1, -1), states);
		assertTrue(missing.loadError instanceof FileNotFoundException);
		assertFalse(missing.isLoaded());

		// a new document has no file yet: it opens as a blank presentation of one title slide
		ShowDocSession created = new ShowDocSession(DocumentSession.forUri(path), path, true, false, null, null);
		states = follow(created);
		created.openDocument();
		// The blank presentation's single title slide gives a single 4.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), states);
		assertEquals(1, created.getSlideCount());
		assertTrue(created.newFileFlag.booleanValue());
	}

	/**
	 * A .pptx slide is read when first asked for; the import thread (the thumbnail) and the slide
	 * loader ask for the first one at the same time, and it must be read once (read twice, it held
	 * each shape twice).
	 */
	@Test
	public void aSlideAskedForTwiceAtOnceIsReadOnce() throws Exception {
		File file = File.createTempFile("boxes", ".pptx");
		file.deleteOnExit();
		XMLSlideShow show = new XMLSlideShow();
		XSLFSlide slide = show.createSlide();
		for (int i = 0; i < 20; i++) {
			XSLFTextBox box = slide.createTextBox();
			box.setAnchor(new Rectangle(10 + i * 10, 10 + i * 10, 200, 40));
			box.setText("box " + i);
		}
		FileOutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		show.close();
		ShowDocSession session = new ShowDocSession(DocumentSession.forUri(file.getPath()), file.getPath(), false, false, null, null);
		session.openDocument();
		final com.tf.show.doc.Slide first = session.getSlide(0);
		// Right after the open the slide is still empty: its content is read only when it is first
		// asked for.
		assertTrue(first.empty);

		// Both threads wait on the latch and are released together by countDown, so their
		// ensureContent calls overlap as closely as possible.
		final CountDownLatch start = new CountDownLatch(1);
		Thread[] readers = new Thread[2];
		for (int i = 0; i < readers.length; i++) {
			readers[i] = new Thread() {
				@Override
				public void run() {
					try {
						start.await();
					} catch (InterruptedException e) {
						// An interrupt ends the thread without reading the slide.
						return;
					}
					first.ensureContent();
				}
			};
			readers[i].start();
		}
		start.countDown();
		for (Thread reader : readers) {
			reader.join();
		}
		// The file has 20 boxes; a slide read by both threads would hold 40.
		assertEquals(20, first.getShapeList().getShapeCount());
	}
}
