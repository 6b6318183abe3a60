/*
 * Binds the office service through OfficeServiceExample under Robolectric and drives it with real
 * PDF, slide, workbook and word files built by PDFBox and POI. Every call on client.office
 * finishes out of line and leaves a result string in the client's queue, so each call is followed
 * by next() before the next call. That string carries the status code (0 on success) and, for
 * extracts, the page and where the image went. The first test opens, draws, creates, fills and
 * saves a PDF; the second uses one client, bound for slides, to open a deck, a workbook and a
 * document in turn.
 */
package com.tf.thinkdroid.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lordedor.office.sdk.TFSDKApplication;

import host.Wait;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The office task service, bound as the Samsung client binds it, opens a PDF
 * and draws its pages, makes a PDF, puts an image on its page, saves and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class OfficeServiceTest {

	/**
	 * A fresh root for each test, removed afterwards, so the made files need no cleanup.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns only once the binder has arrived in client.office; a call made before that would hit
	 * a null field.
	 */
	private static OfficeServiceExample bind(int documentType) {
		OfficeServiceExample client = new OfficeServiceExample();
		client.bind(RuntimeEnvironment.getApplication(), documentType);
		Wait.until("the office service's binder", () -> client.office != null);
		return client;
	}

	/**
	 * Takes the oldest result, so results pair with calls in order; an unread result would shift
	 * every later assertion by one.
	 */
	private static String next(OfficeServiceExample client) {
		Wait.until("the task's result", () -> !client.results.isEmpty());
		return client.results.poll();
	}

	@Test
	public void pdfIsOpenedDrawnMadeGivenAnImageAndSaved() throws Exception {
		// two pages, the first red in its upper half
		File pdf = tmp.newFile("two.pdf");
		// The input: two A4 pages, only the first drawn on.
		try (PDDocument doc = new PDDocument()) {
			for (int i = 0; i < 2; i++) {
				doc.addPage(new PDPage(PDRectangle.A4));
			}
			try (PDPageContentStream content = new PDPageContentStream(doc, doc.getPage(0))) {
				content.setNonStrokingColor(1f, 0f, 0f);
				// PDF space starts at the bottom left, so a rectangle from half the height up to
				// the top fills the upper half of the page.
				content.addRect(0, PDRectangle.A4.getHeight() / 2, PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight() / 2);
				content.fill();
			}
			doc.save(pdf);
		}
		OfficeServiceExample client = bind(OfficeBaseService.DOCUMENT_TYPE_PDF);
		// 420 by 594 pixels keeps A4's proportions (595 by 842 points), about 0.706 pixels per
		// point.
		client.office.open(pdf.getPath(), 420, 594, 1f, null, 0);
		assertEquals("opened 0", next(client));
		assertEquals(2, client.office.getTotalPageCount());
		File page = new File(tmp.getRoot(), "pages/first.png");
		// The image goes under a "pages" folder that does not exist yet, and the result echoes
		// that path after the status and page.
		client.office.extractPage(0, 420, 594, page.getPath(), Color.WHITE, 90, false);
		assertEquals("extracted 0 0 " + page.getPath(), next(client));
		Bitmap first = BitmapFactory.decodeFile(page.getPath());
		// OR with 0xFF000000 forces the alpha to opaque, so only the colour is compared; row 100
		// of 594 lies in the red upper half, row 500 in the lower half, which shows the white
		// background passed to extractPage.
		assertEquals(Color.RED, first.getPixel(210, 100) | 0xFF000000);
		assertEquals(Color.WHITE, first.getPixel(210, 500) | 0xFF000000);
		client.office.close();
		assertEquals("closed 0", next(client));

		// a new PDF of two pages, a picture on the first
		File picture = png("blue.png");
		// Width, height and page count of the new PDF; the width is checked again after saving.
		client.office.createNew(300, 400, 2);
		assertEquals("created 0", next(client));
		// Page 0, no bitmap, only the picture's path.
		client.office.insertImage(0, null, picture.getPath());
		assertEquals("inserted 0 0", next(client));
		File made = new File(tmp.getRoot(), "made/new.pdf");
		client.office.save(made.getPath());
		assertEquals("saved 0", next(client));
		// Reads the saved file back: two pages, a first page 300 wide within half a point, and an
		// XObject in its resources where the picture was placed.
		try (PDDocument doc = Loader.loadPDF(made)) {
			assertEquals(2, doc.getNumberOfPages());
			assertEquals(300, doc.getPage(0).getMediaBox().getWidth(), 0.5);
			assertTrue(doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
		}
		// Closing a made document reports just like closing an opened one.
		client.office.close();
		assertEquals("closed 0", next(client));
	}

	@Test
	public void slidesSheetsAndDocumentsGoToTheirEngines() throws Exception {
		// slides: two, a note on the second; drawn; a new one with a picture is written as .pptx
		File pptx = tmp.newFile("talk.pptx");
		// The first slide holds a green box over its top part; the second gets a notes page whose
		// body placeholder says "say hello".
		try (XMLSlideShow show = new XMLSlideShow()) {
			XSLFAutoShape box = show.createSlide().createAutoShape();
			box.setAnchor(new java.awt.Rectangle(0, 0, 720, 270));
			box.setFillColor(java.awt.Color.GREEN);
			// getNotesSlide makes notes for the second slide; only its body placeholder takes the
			// text, so getSlideNoteString(1) finds it on page 1, counting from zero.
			for (XSLFTextShape text : show.getNotesSlide(show.createSlide()).getPlaceholders()) {
				if (text.getTextType() == Placeholder.BODY) {
					text.setText("say hello");
				}
			}
			try (FileOutputStream out = new FileOutputStream(pptx)) {
				show.write(out);
			}
		}
		OfficeServiceExample client = bind(OfficeBaseService.DOCUMENT_TYPE_SLIDE);
		client.office.open(pptx.getPath(), 400, 300, 1f, null, 0);
		assertEquals("opened 0", next(client));
		assertEquals(2, client.office.getTotalPageCount());
		assertEquals("say hello", client.office.getSlideNoteString(1));
		// With no image path the result ends in "bitmap" where the PDF case gave a path.
		client.office.extractPage(0, 400, 300, null, Color.WHITE, 90, false);
		assertEquals("extracted 0 0 bitmap", next(client));
		// createNew replaces the open deck without a close; the new deck has one slide.
		client.office.createNew(400, 300, 1);
		assertEquals("created 0", next(client));
		client.office.insertImage(0, null, png("blue.png").getPath());
		assertEquals("inserted 0 0", next(client));
		File made = new File(tmp.getRoot(), "new.pptx");
		client.office.save(made.getPath());
		assertEquals("saved 0", next(client));
		// Read back: one slide, whose first shape is the inserted picture.
		try (XMLSlideShow show = new XMLSlideShow(new java.io.FileInputStream(made))) {
			assertEquals(1, show.getSlides().size());
			assertTrue(show.getSlides().get(0).getShapes().get(0) instanceof XSLFPictureShape);
		}

		// a workbook: its sheets by name; a document: its page drawn
		File xlsx = tmp.newFile("book.xlsx");
		// Two sheets; index 1 is "Costs", so sheet indexes count from zero in the order the sheets
		// were made.
		try (XSSFWorkbook book = new XSSFWorkbook()) {
			book.createSheet("Prices").createRow(0).createCell(0).setCellValue(3);
			book.createSheet("Costs");
			try (FileOutputStream out = new FileOutputStream(xlsx)) {
				book.write(out);
			}
		}
		client.office.open(xlsx.getPath(), 400, 300, 1f, null, 0);
		assertEquals("opened 0", next(client));
		assertEquals(2, client.office.getSheetCount());
		assertEquals("Costs", client.office.getSheetName(1));
		File docx = tmp.newFile("letter.docx");
		try (XWPFDocument doc = new XWPFDocument()) {
			doc.createParagraph().createRun().setText("Dear reader");
			try (FileOutputStream out = new FileOutputStream(docx)) {
				doc.write(out);
			}
		}
		// One short paragraph fits on one page.
		client.office.open(docx.getPath(), 400, 300, 1f, null, 0);
		assertEquals("opened 0", next(client));
		assertEquals(1, client.office.getTotalPageCount());
		// Width and height swapped, a portrait 300 by 400 image.
		client.office.extractPage(0, 300, 400, null, Color.WHITE, 90, false);
		assertEquals("extracted 0 0 bitmap", next(client));
	}

	/**
	 * A 40 by 40 PNG, blue all over, in the temporary folder.
	 */
	private File png(String name) throws Exception {
		File picture = tmp.newFile(name);
		Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return picture;
	}
}
