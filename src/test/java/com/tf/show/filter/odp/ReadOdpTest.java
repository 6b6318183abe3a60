/*
 * Builds .odp packages in memory as zip files and reads them through the path the program uses: a
 * temp file, a DocumentSession, the reader ShowReaderFactory picks, and a fresh ShowDoc. The
 * sample covers page size, a master page, a title frame with styled text, a custom shape with a
 * graphic style, nested lists and a text:s space run. It also has an image frame, a notes page and
 * an empty second page. The other tests check that a notes frame does not swallow the next page's
 * shapes and that a truncated content.xml is refused.
 */
package com.tf.show.filter.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An .odp comes into the model: its page size and master pages, a slide per page (following
 * its master) with its frames and shapes
 * (place, kind, placeholder class, text with its styles' formatting, pictures) and the page's notes.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadOdpTest {

	/**
	 * Namespace declarations pasted into each root element so that the prefixed names parse.
	 */
	private static final String NS = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
		+ "xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\" "
		+ "xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" "
		+ "xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\" "
		+ "xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" "
		+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" "
		+ "xmlns:presentation=\"urn:oasis:names:tc:opendocument:xmlns:presentation:1.0\" "
		+ "xmlns:xlink=\"http://www.w3.org/1999/xlink\"";

	private static byte[] sample() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The mimetype entry is written first, where ODF packages place it.
		put(zip, "mimetype", "application/vnd.oasis.opendocument.presentation");
		// The page layout PM1 gives the page size the test checks: 25.4 cm by 19.05 cm is 10 by
		// 7.5 inches.
		put(zip, "styles.xml", "<office:document-styles " + NS + "><office:automatic-styles>"
			+ "<style:page-layout style:name=\"PM1\"><style:page-layout-properties fo:page-width=\"25.4cm\" fo:page-height=\"19.05cm\"/>"
			+ "</style:page-layout></office:automatic-styles>"
			+ "<office:master-styles><style:master-page style:name=\"Default\" style:page-layout-name=\"PM1\"/></office:master-styles></office:document-styles>");
		// The automatic styles gr1 (blue fill, no stroke) and T1 (bold, 24 pt, red) are used by
		// the custom shape and the span. The notes frame sits inside presentation:notes, so it is
		// not among the page's shapes.
		put(zip, "content.xml", "<office:document-content " + NS + "><office:automatic-styles><style:style style:name=\"gr1\" style:family=\"graphic\"><style:graphic-properties draw:fill=\"solid\" "
			+ "draw:fill-color=\"#4f81bd\" draw:stroke=\"none\"/></style:style><style:style style:name=\"T1\" style:family=\"text\">"
			+ "<style:text-properties fo:font-weight=\"bold\" fo:font-size=\"24pt\" fo:color=\"#ff0000\"/></style:style>"
			+ "</office:automatic-styles><office:body><office:presentation>"
			+ "<draw:page draw:name=\"First\" draw:master-page-name=\"Default\">"
			+ "<draw:frame presentation:class=\"title\" svg:x=\"2cm\" svg:y=\"1cm\" svg:width=\"20cm\" svg:height=\"3cm\">"
			+ "<draw:text-box><text:p>Hello <text:span text:style-name=\"T1\">ODF</text:span></text:p></draw:text-box></draw:frame>"
			+ "<draw:custom-shape draw:style-name=\"gr1\" svg:x=\"1in\" svg:y=\"2in\" svg:width=\"1in\" svg:height=\"1in\"><text:p>a<text:s text:c=\"2\"/>b</text:p>"
			+ "<text:list><text:list-item><text:list><text:list-item><text:p>second</text:p></text:list-item></text:list></text:list-item></text:list><draw:enhanced-geometry draw:type=\"ellipse\"/></draw:custom-shape>"
			+ "<draw:frame svg:x=\"0cm\" svg:y=\"0cm\" svg:width=\"1in\" svg:height=\"1in\"><draw:image xlink:href=\"Pictures/red.png\"/></draw:frame>"
			+ "<presentation:notes><draw:page-thumbnail/><draw:frame presentation:class=\"notes\"><draw:text-box>"
			+ "<text:p>Say hello</text:p></draw:text-box></draw:frame></presentation:notes></draw:page>"
			+ "<draw:page draw:name=\"Second\"/>"
			+ "</office:presentation></office:body></office:document-content>");
		// The image frame's xlink:href names this entry.
		zip.putNextEntry(new ZipEntry("Pictures/red.png"));
		// a picture of one red pixel
		zip.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Writes the text as UTF-8 with no XML declaration.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	@Test
	public void readOdp() throws Exception {
		// opened as the program opens a file: its session, the reader the factory picks
		File file = File.createTempFile("sample", ".odp");
		file.deleteOnExit();
		Files.write(file.toPath(), sample());
		DocumentSession session = DocumentSession.forUri(file.getPath());
		RoBinary binary = session.getBinary();
		ShowReader reader = ShowReaderFactory.createReader(binary, session);
		assertTrue(reader instanceof OdpReader);
		ShowDoc doc = new ShowDoc();
		reader.read(binary, doc);

		// Twips, at 1440 per inch: 10 inches gives 14400 and 7.5 inches gives 10800.
		assertEquals(14400, doc.getPageSetup()._paperSize.width);
		assertEquals(10800, doc.getPageSetup()._paperSize.height);
		assertEquals(2, doc.getSlideCount());
		Slide slide = doc.getSlide(0);
		assertEquals("First", slide.name);
		// the page follows its master page
		assertEquals(1, doc.getMasterCount());
		// The default master is the one made from the Default master page that the page names.
		assertSame(doc.getDefaultMaster(), doc.getMaster(slide));
		assertEquals("Default", doc.getMaster(slide).name);
		// Three shapes in page order: the title frame, the custom shape and the image frame.
		assertEquals(3, slide.getShapeCount());

		// The frame's presentation:class "title" makes it the title placeholder.
		IShape title = PlaceholderUtil.findPlaceholder(slide, PlaceholderUtil.TYPE_TITLE);
		assertNotNull(title);
		RectangularBounds bounds = (RectangularBounds) title.getBounds();
		assertEquals(1133, bounds.getIntX()); // 2cm, lengths are cut to whole twips
		// 20 cm is 7.874 inches, or 11338.58 twips, cut to 11338; likewise 2 cm gives 1133.86, cut
		// to 1133.
		assertEquals(11338, bounds.getIntWidth());
		DefaultStyledDocument text = DocumentTextUtils.getDocument(title);
		// "Hello " is followed by the span's "ODF", so index 7 is the D inside the span and index
		// 1 the e outside it.
		assertEquals("Hello ODF", text.getText(0, 9));
		// the span's automatic style: bold, 24 points
		assertTrue(TextAttributes.isBold(text.getCharacterElement(7)));
		assertEquals(24f, TextAttributes.getFontSize(text.getCharacterElement(7)), 0f);
		assertEquals(false, TextAttributes.isBold(text.getCharacterElement(1)));

		IShape ellipse = slide.getShapeList().getShape(1);
		// The custom shape whose enhanced geometry is of type ellipse; 3 is the type the model
		// gives it.
		assertEquals(3, ellipse.getShapeType());
		// An svg:x of 1in is 1440 twips.
		assertEquals(1440, ((RectangularBounds) ellipse.getBounds()).getIntX());
		// its graphic style: filled, without a line
		assertEquals(0x4f, ellipse.getFillFormat().getColor().resolveAwtColor(ellipse).getRed());
		assertEquals(false, ellipse.getLineFormat().getBooleanProperty(LineFormat.visibleKey));
		DefaultStyledDocument shapeText = DocumentTextUtils.getDocument(ellipse);
		// text:s with text:c="2" gives two spaces between a and b, and the nested list item starts
		// a new paragraph after the break; 11 characters cover both.
		assertEquals("a  b\nsecond", shapeText.getText(0, 11));
		// the paragraph in the second list down is at level 1
		assertEquals(0, shapeText.getParagraphElement(0).getLevel());
		// Offset 6 lies in "second", since "a  b" and its break take offsets 0 to 4.
		assertEquals(1, shapeText.getParagraphElement(6).getLevel());

		IShape picture = slide.getShapeList().getShape(2);
		// The image frame becomes a picture shape of type 75.
		assertEquals(75, picture.getShapeType());
		// The shape's BlipFormat keeps, under intKeyFlag1, the index of its picture in the drawing
		// group's blip store; the stored picture's width must match the one-pixel PNG.
		TFPicture data = doc.getDrawingGroupContainer().getBlipStore().getPicture(picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
		assertEquals(1, data.getWidth());

		// The notes text comes from the frame of class notes inside presentation:notes.
		assertEquals("Say hello", slide.getNoteText());
		// The second page has no children, so its slide has no shapes.
		assertEquals(0, doc.getSlide(1).getShapeCount());
	}

	/** The notes' frame of one page (LibreOffice writes one for every page) leaves the next pages' shapes in place. */
	@Test
	public void shapesAfterNotesAreRead() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		put(zip, "mimetype", "application/vnd.oasis.opendocument.presentation");
		// An empty styles.xml: no page layout and no master page, and neither page names one.
		put(zip, "styles.xml", "<office:document-styles " + NS + "/>");
		put(zip, "content.xml", "<office:document-content " + NS + "><office:body><office:presentation>"
			+ "<draw:page draw:name=\"First\"><presentation:notes><draw:page-thumbnail/><draw:frame presentation:class=\"notes\">"
			+ "<draw:text-box><text:p>Say hello</text:p></draw:text-box></draw:frame></presentation:notes></draw:page>"
			+ "<draw:page draw:name=\"Second\"><draw:frame svg:x=\"2cm\" svg:y=\"1cm\" svg:width=\"20cm\" svg:height=\"3cm\">"
			+ "<draw:text-box><text:p>Next</text:p></draw:text-box></draw:frame></draw:page>"
			+ "</office:presentation></office:body></office:document-content>");
		zip.close();
		File file = File.createTempFile("notes", ".odp");
		file.deleteOnExit();
		Files.write(file.toPath(), bytes.toByteArray());
		DocumentSession session = DocumentSession.forUri(file.getPath());
		RoBinary binary = session.getBinary();
		ShowDoc doc = new ShowDoc();
		ShowReaderFactory.createReader(binary, session).read(binary, doc);

		assertEquals("Say hello", doc.getSlide(0).getNoteText());
		// Only the second page's frame counts; the first page's notes frame stays out of the shape
		// lists.
		assertEquals(1, doc.getSlide(1).getShapeCount());
		DefaultStyledDocument text = DocumentTextUtils.getDocument(doc.getSlide(1).getShapeList().getShape(0));
		assertEquals("Next", text.getText(0, 4));
	}

	@Test
	public void aDamagedOdpIsRefused() throws Exception {
		// a package whose content.xml is cut off
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		put(zip, "mimetype", "application/vnd.oasis.opendocument.presentation");
		put(zip, "styles.xml", "<office:document-styles " + NS + "/>");
		// content.xml ends inside a start tag, so it cannot be parsed.
		put(zip, "content.xml", "<office:document-content " + NS + "><office:body><office:presentation><draw:page");
		zip.close();
		try {
			// The reader is made directly with a null session and reads straight from the bytes,
			// without the factory.
			new OdpReader(null).read(RoBinary.wrap(bytes.toByteArray()), new ShowDoc());
			// Reached only if read returns normally, which fails the test.
			org.junit.Assert.fail();
		} catch (com.tf.show.filter.ShowFilterException e) {
			assertEquals(1006, e.errorCode);
		}
	}
}
