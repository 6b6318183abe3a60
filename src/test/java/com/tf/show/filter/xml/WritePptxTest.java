/*
 * Round-trips presentations through the factory's .pptx writers and checks the output three ways:
 * with the project's own reader, with Apache POI's XSLF reader, and by opening zip entries
 * directly. The first two tests read a generated sample whose slides stay empty until
 * ensureContent loads them, then write it with a null session and get PptXWriter. The later three
 * set partialLoading to false on the context, pass the source session and get PartialPptxWriter.
 * The factory keeps a process-wide partialFormatLoaded flag, so firstWriteOfTheRun clears it by
 * reflection before each of those writes.
 */
package com.tf.show.filter.xml;

import java.awt.Point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.util.PlaceholderUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A presentation written by the writer the factory names for .pptx (304) is read back by
 * the .pptx reader into the same model: slide size, master with its text styles and theme, layout,
 * slide, placeholders, text with its formatting, fills, table, picture, transition, timing and
 * notes, comments, background.
 */
@RunWith(RobolectricTestRunner.class)
public class WritePptxTest {

	@Test
	public void writePptx() throws Exception {
		// read as the program opens a file: the reader the factory picks reads slides when first needed
		File source = File.createTempFile("sample", ".pptx");
		// The temp file only has to hold the sample bytes long enough for DocumentSession to open
		// it by path; it is removed when the JVM exits.
		source.deleteOnExit();
		java.nio.file.Files.write(source.toPath(), PptxSample.create());
		DocumentSession sourceSession = DocumentSession.forUri(source.getPath());
		ShowDoc doc = new ShowDoc();
		ShowReaderFactory.createReader(sourceSession.getBinary(), sourceSession).read(sourceSession.getBinary(), doc);
		// Right after read, the first slide is still marked empty, so its shapes are not in the
		// model yet.
		assertTrue(doc.getSlide(0).empty);
		// ensureContent loads the slide now, so the comment and background added below land on the
		// loaded slide, which is what the writer then saves.
		doc.getSlide(0).ensureContent();
		// a comment made on the slide
		doc.addCommentAuthor(new com.tf.show.doc.CommentAuthor(0, "Ann", "A"));
		// The constructor is given the slide, but the comment shows up in that slide's commentList
		// only once it is added there below.
		com.tf.show.doc.ShowComment comment = new com.tf.show.doc.ShowComment(doc.getSlide(0), 0, 1);
		comment.setComment("Check this");
		// This millisecond count must come back exactly as set when the comment is read back.
		comment.setDate(new java.util.Date(1700000000000L));
		// Of the anchor, only the x value 1440 is compared after the round trip.
		comment.anchor = new Point(1440, 720);
		doc.getSlide(0).commentList.add(comment);
		// and a background of the slide's own
		com.tf.show.doc.drawingmodel.ShowAutoShape background = new com.tf.show.doc.drawingmodel.ShowAutoShape(1);
		com.tf.drawing.FillFormat fill = new com.tf.drawing.FillFormat();
		fill.setFilled(true);
		fill.setFillType(0);
		fill.setColor(new com.tf.drawing.MSOColor(new java.awt.Color(0x12, 0x34, 0x56)));
		background.setFillFormat(fill);
		background.setContainer(doc.getSlide(0));
		doc.getSlide(0).background = background;
		// Following the master's background is switched off, so the slide's own fill is the one
		// expected back.
		doc.getSlide(0).setFollowMasterBackground(false);
		// A DocumentContext exists for the document before any writer is requested; with a null
		// session the factory here returns PptXWriter, while the later tests, passing the source
		// session, get PartialPptxWriter.
		DocumentContext.createContext(doc, null);
		ShowWriter writer = ShowWriterFactory.createWriter(doc, null, 304);
		assertTrue(writer instanceof PptXWriter);
		File file = File.createTempFile("written", ".pptx");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			// try-with-resources closes the stream before the file is reopened below, so every zip
			// entry has been flushed.
			writer.write(out, null, 304);
		}

		// another reader of the format opens the package: its slide and the slide's text
		try (org.apache.poi.xslf.usermodel.XMLSlideShow other = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(file))) {
			// POI parses the written package on its own and must find exactly one slide with at
			// least five shapes on it.
			assertEquals(1, other.getSlides().size());
			assertTrue(other.getSlides().get(0).getShapes().size() >= 5);
		}
		// the table styles part names the presentation's default style
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			// The part is read straight from the zip as UTF-8; the assertion message prints the
			// whole XML when the default-style attribute is missing.
			String tableStyles = new String(zip.getInputStream(zip.getEntry("ppt/tableStyles.xml")).readAllBytes(), "UTF-8");
			assertTrue(tableStyles, tableStyles.contains("def=\"{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}\""));
		}

		// A new session on the written file reads it back through the factory, the way any saved
		// file would be opened.
		DocumentSession session = DocumentSession.forUri(file.getPath());
		RoBinary binary = session.getBinary();
		ShowReader reader = ShowReaderFactory.createReader(binary, session);
		ShowDoc read = new ShowDoc();
		reader.read(binary, read);

		// Only the page width is compared between the source document and the one read back.
		assertEquals(doc.getPageSetup()._paperSize.width, read.getPageSetup()._paperSize.width);
		assertEquals(1, read.getMasterCount());
		assertEquals(1, read.getLayouts().size());
		assertEquals("Title Slide", read.getLayouts().get(0).getName());
		assertEquals(1, read.getSlideCount());
		Slide slide = read.getSlide(0);
		// The read-back slide is loaded lazily too, so ensureContent must run before its layout,
		// shapes, text or comments are looked up.
		slide.ensureContent();
		// assertSame requires the slide to resolve to the very layout object held in the
		// document's list, not an equal copy.
		assertSame(read.getLayouts().get(0), read.getLayout(slide));
		// The master's title text style at level 0 keeps its 44-point size.
		assertEquals(44f, TextAttributes.getFontSize(read.getDefaultMaster().getMasterTextStyle(TextStyleKeys.TITLE, 0)), 0f);
		// the theme's accent 1
		assertEquals(0xBD, slide.getSchemeColor(com.tf.drawing.ColorSchemeKey.accent1.ordinal()).getBlue());

		// The centred-title placeholder is found by type, and its first five characters must read
		// Hello.
		IShape title = PlaceholderUtil.findPlaceholder(slide, PlaceholderUtil.TYPE_CENTER_TITLE);
		assertNotNull(title);
		assertEquals("Hello", DocumentTextUtils.getText(DocumentTextUtils.getDocument(title), 0, 5));

		// Shapes are fetched by the ids they had in the sample: 3 for the shape with text, 4 for
		// the table, 6 for the picture.
		IShape box = slide.getShapeById(3);
		assertEquals(202, box.getShapeType());
		assertEquals(1000, ((RectangularBounds) box.getBounds()).getIntX());
		DefaultStyledDocument text = DocumentTextUtils.getDocument(box);
		// Paragraphs come back joined by a newline; "Bold plain" plus that newline is eleven
		// characters, so offset 1 lies in the first paragraph and offset 12 in the second, whose
		// level must be 1.
		assertEquals("Bold plain\nsecond", text.getText(0, text.getLength()));
		assertTrue(TextAttributes.isBold(text.getCharacterElement(1)));
		assertEquals(24f, TextAttributes.getFontSize(text.getCharacterElement(1)), 0f);
		assertEquals(2, TextAttributes.getAlignment(text.getParagraphElement(0)));
		assertEquals(1, text.getParagraphElement(12).getLevel());
		// The fill colour is resolved to an AWT colour with the shape as context before its red
		// component, 0x4F, is compared.
		assertEquals(0x4F, box.getFillFormat().getColor().resolveAwtColor(box).getRed());

		IShape picture = slide.getShapeById(6);
		assertEquals(75, picture.getShapeType());
		// The shape does not hold the picture's bytes: its blip format holds an integer under
		// intKeyFlag1 that keys the image in the document's blip store, and that stored image must
		// be 1 pixel wide.
		TFPicture data = read.getDrawingGroupContainer().getBlipStore().getPicture(picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
		assertEquals(1, data.getWidth());

		ShowTableShape table = (ShowTableShape) slide.getShapeById(4);
		assertEquals(2, table.getColumnSize().intValue());
		// The cell at (1, 0) has a grid span of 2, covering both columns; the cell at (0, 1)
		// starts with the text B1.
		assertEquals(2, table.getCell(1, 0).getGridSpan().intValue());
		assertEquals("B1", table.getCell(0, 1).getTextBody().doc.getText(0, 2));
		// The style id is compared by identity with the Medium_9 constant, so reading must map the
		// written id back to that same constant.
		assertSame(TableStyleIDList.Medium_9, table.getTableProperties().getTableStyleId().getTableStyleID());

		assertEquals("fade", slide.transition.type);
		// The timing keeps its time node list under the element name tnLst.
		assertEquals("tnLst", slide.timing.getTimeNodeList().getName());
		assertEquals("Speak slowly", slide.getNoteText());
		assertEquals("Ann", read.getCommentAuthor(0).name);
		// The first comment read back must carry the text, the millisecond date and the anchor x
		// that were set before writing.
		com.tf.show.doc.ShowComment back = slide.commentList.get(0);
		assertEquals("Check this", back.comment.toString());
		assertEquals(1700000000000L, back.date.getTime());
		assertEquals(1440, back.anchor.x);
		// Green 0x34 matches the fill the slide was given before writing, resolved against the
		// background shape itself.
		assertEquals(0x34, slide.background.getFillFormat().getColor().resolveAwtColor(slide.background).getGreen());
	}

	/** a slide never shown before saving is read to be written, and its picture goes into the package */
	@Test
	public void slideNotYetReadKeepsItsPicture() throws Exception {
		File source = File.createTempFile("sample", ".pptx");
		source.deleteOnExit();
		java.nio.file.Files.write(source.toPath(), PptxSample.create());
		DocumentSession sourceSession = DocumentSession.forUri(source.getPath());
		ShowDoc doc = new ShowDoc();
		ShowReaderFactory.createReader(sourceSession.getBinary(), sourceSession).read(sourceSession.getBinary(), doc);
		// The slide is still empty when writing starts, so the writer itself has to bring in the
		// slide's content.
		assertTrue(doc.getSlide(0).empty);
		DocumentContext.createContext(doc, null);
		File file = File.createTempFile("written", ".pptx");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			// No ensureContent call and a null session, as in the first test's write.
			ShowWriterFactory.createWriter(doc, null, 304).write(out, null, 304);
		}
		try (org.apache.poi.xslf.usermodel.XMLSlideShow other = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(file))) {
			// POI finds exactly one picture part, and it has bytes, so the unloaded slide's
			// picture reached the package.
			assertEquals(1, other.getPictureData().size());
			assertTrue(other.getPictureData().get(0).getData().length > 0);
		}
	}

	/**
	 * A document whose context reads it whole (partial loading off) is written by the factory's
	 * other .pptx writer: its slides as the model holds them, and the source package's own parts
	 * no writer makes (core properties, presentation properties) copied over.
	 */
	@Test
	public void wholeDocumentWriteKeepsTheSourcePackagesOwnParts() throws Exception {
		File source = File.createTempFile("made", ".pptx");
		source.deleteOnExit();
		try (org.apache.poi.xslf.usermodel.XMLSlideShow made = new org.apache.poi.xslf.usermodel.XMLSlideShow()) {
			made.createSlide().createTextBox().setText("Hello");
			made.getProperties().getCoreProperties().setTitle("Quarterly");
			try (OutputStream out = new FileOutputStream(source)) {
				made.write(out);
			}
		}
		DocumentSession sourceSession = DocumentSession.forUri(source.getPath());
		ShowDoc doc = new ShowDoc();
		ShowReaderFactory.createReader(sourceSession.getBinary(), sourceSession).read(sourceSession.getBinary(), doc);
		DocumentContext.createContext(doc, null).setProperty("partialLoading", Boolean.FALSE);
		// The factory's static partialFormatLoaded flag may have been left set by an earlier write
		// in the same JVM, so it is cleared before createWriter picks a writer.
		firstWriteOfTheRun();
		// Unlike the first test, the source session is passed here, and the factory answers with
		// PartialPptxWriter.
		ShowWriter writer = ShowWriterFactory.createWriter(doc, sourceSession, 304);
		assertTrue(writer instanceof PartialPptxWriter);
		File file = File.createTempFile("written", ".pptx");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			writer.write(out, null, 304);
		}
		try (org.apache.poi.xslf.usermodel.XMLSlideShow other = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(file))) {
			assertEquals(1, other.getSlides().size());
			// The only slide's first shape must still be a text shape holding Hello; the cast
			// fails otherwise.
			assertEquals("Hello", ((org.apache.poi.xslf.usermodel.XSLFTextShape) other.getSlides().get(0).getShapes().get(0)).getText());
			// The title Quarterly can only have come from the source package's core properties.
			assertEquals("Quarterly", other.getProperties().getCoreProperties().getTitle());
		}
		try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
			String rels = new String(zip.getInputStream(zip.getEntry("ppt/_rels/presentation.xml.rels")).readAllBytes(), "UTF-8");
			// presProps.xml must both exist and be targeted from the presentation's relationships,
			// since package readers reach parts through those relationships.
			assertNotNull(zip.getEntry("ppt/presProps.xml"));
			assertTrue(rels, rels.contains("Target=\"presProps.xml\""));
		}
	}

	/** slides not yet shown, each with its own picture, written by the factory's other .pptx writer keep their pictures */
	@Test
	public void partialWriteKeepsTheSlidesNotYetShown() throws Exception {
		File source = File.createTempFile("made", ".pptx");
		source.deleteOnExit();
		try (org.apache.poi.xslf.usermodel.XMLSlideShow made = new org.apache.poi.xslf.usermodel.XMLSlideShow()) {
			// Two slides, each with its own 1x1 PNG: red on the first, blue on the second.
			for (int rgb : new int[] { 0xFF0000, 0x0000FF }) {
				java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
				image.setRGB(0, 0, rgb);
				java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
				javax.imageio.ImageIO.write(image, "png", png);
				made.createSlide().createPicture(made.addPicture(png.toByteArray(), org.apache.poi.sl.usermodel.PictureData.PictureType.PNG));
			}
			try (OutputStream out = new FileOutputStream(source)) {
				made.write(out);
			}
		}
		DocumentSession sourceSession = DocumentSession.forUri(source.getPath());
		ShowDoc doc = new ShowDoc();
		ShowReaderFactory.createReader(sourceSession.getBinary(), sourceSession).read(sourceSession.getBinary(), doc);
		// Neither slide has been loaded when writing starts.
		assertTrue(doc.getSlide(0).empty && doc.getSlide(1).empty);
		DocumentContext.createContext(doc, null).setProperty("partialLoading", Boolean.FALSE);
		firstWriteOfTheRun();
		ShowWriter writer = ShowWriterFactory.createWriter(doc, sourceSession, 304);
		assertTrue(writer instanceof PartialPptxWriter);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		writer.write(out, null, 304);
		try (org.apache.poi.xslf.usermodel.XMLSlideShow other = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.ByteArrayInputStream(out.toByteArray()))) {
			for (int i = 0; i < 2; i++) {
				org.apache.poi.xslf.usermodel.XSLFPictureShape picture = (org.apache.poi.xslf.usermodel.XSLFPictureShape) other.getSlides().get(i).getShapes().get(0);
				// getRGB includes an alpha byte, and masking with 0xFFFFFF drops it so a red pixel
				// compares as 0xFF0000; each slide must keep its own picture rather than share the
				// other's.
				assertEquals(i == 0 ? 0xFF0000 : 0x0000FF, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(picture.getPictureData().getData())).getRGB(0, 0) & 0xFFFFFF);
			}
		}
	}

	/** a .ppt read whole and saved as .pptx: the presentation relates its slides inside ppt/ */
	@Test
	public void pptSavedAsPptxOpensElsewhere() throws Exception {
		File source = File.createTempFile("made", ".ppt");
		source.deleteOnExit();
		// HSLF writes a binary .ppt with one positioned text box saying Hello.
		try (org.apache.poi.hslf.usermodel.HSLFSlideShow made = new org.apache.poi.hslf.usermodel.HSLFSlideShow()) {
			org.apache.poi.hslf.usermodel.HSLFTextBox box = made.createSlide().createTextBox();
			box.setText("Hello");
			box.setAnchor(new java.awt.Rectangle(50, 50, 200, 50));
			try (OutputStream out = new FileOutputStream(source)) {
				made.write(out);
			}
		}
		DocumentSession sourceSession = DocumentSession.forUri(source.getPath());
		ShowDoc doc = new ShowDoc();
		ShowReaderFactory.createReader(sourceSession.getBinary(), sourceSession).read(sourceSession.getBinary(), doc);
		DocumentContext.createContext(doc, null).setProperty("partialLoading", Boolean.FALSE);
		firstWriteOfTheRun();
		File file = File.createTempFile("written", ".pptx");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			// The .ppt session is passed as the source while the output format is .pptx.
			ShowWriterFactory.createWriter(doc, sourceSession, 304).write(out, null, 304);
		}
		try (org.apache.poi.xslf.usermodel.XMLSlideShow other = new org.apache.poi.xslf.usermodel.XMLSlideShow(
				new java.io.FileInputStream(file))) {
			// POI's XSLF reader must open the result and find the one slide, with Hello in its
			// first shape.
			assertEquals(1, other.getSlides().size());
			assertEquals("Hello", ((org.apache.poi.xslf.usermodel.XSLFTextShape) other.getSlides().get(0).getShapes().get(0)).getText());
		}
	}

	/**
	 * The factory remembers, for the process, that a document read part by part was written before
	 * (the other tests here): the document written next is the first of the run.
	 */
	private static void firstWriteOfTheRun() throws Exception {
		// getDeclaredField reaches the private static flag; setAccessible must come first or the
		// write throws IllegalAccessException, and setBoolean with a null target writes the static
		// value.
		java.lang.reflect.Field loaded = ShowWriterFactory.class.getDeclaredField("partialFormatLoaded");
		loaded.setAccessible(true);
		loaded.setBoolean(null, false);
	}
}
