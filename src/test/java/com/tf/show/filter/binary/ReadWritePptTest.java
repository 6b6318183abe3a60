package com.tf.show.filter.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.io.PartStream;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.filter.xml.PptxSample;
import com.tf.show.filter.xml.im.PptxHandler;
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
 * A presentation written by the writer the factory names for .ppt (301) is read back by
 * the reader the factory picks for the file, with its slide size, slides, shapes, text and its
 * formatting, fills, pictures and tables; and saved again as .pptx.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadWritePptTest {

	@Test
	public void readWritePpt() throws Exception {
		PptxHandler handler = new PptxHandler(PartStream.open(RoBinary.wrap(PptxSample.create())), null);
		ShowDoc doc = new ShowDoc();
		handler.read(doc);
		// a group with an ellipse in it
		com.tf.drawing.GroupShape group = new com.tf.drawing.GroupShape();
		group.setBounds(new RectangularBounds(2000, 2000, 2000, 1000));
		com.tf.show.doc.drawingmodel.ShowAutoShape ellipse = new com.tf.show.doc.drawingmodel.ShowAutoShape(3);
		ellipse.setBounds(new RectangularBounds(2400, 2200, 1000, 600));
		group.addChild(ellipse);
		doc.getSlide(0).addShape(group);
		DocumentContext.createContext(doc, null);
		ShowWriter writer = ShowWriterFactory.createWriter(doc, null, 301);
		assertTrue(writer instanceof PptWriter);
		File file = File.createTempFile("written", ".ppt");
		file.deleteOnExit();
		try (OutputStream out = new FileOutputStream(file)) {
			writer.write(out, null, 301);
		}

		// the master's text styles, in the master's TxMasterStyleAtoms (as another reader of the format sees them)
		try (org.apache.poi.hslf.usermodel.HSLFSlideShow other = new org.apache.poi.hslf.usermodel.HSLFSlideShow(
				new java.io.FileInputStream(file))) {
			org.apache.poi.hslf.record.TxMasterStyleAtom titles = null;
			for (org.apache.poi.hslf.record.Record r : other.getSlideMasters().get(0).getSheetContainer().getChildRecords()) {
				if (r instanceof org.apache.poi.hslf.record.TxMasterStyleAtom && ((org.apache.poi.hslf.record.TxMasterStyleAtom) r).getTextType() == 0) {
					titles = (org.apache.poi.hslf.record.TxMasterStyleAtom) r;
				}
			}
			org.apache.poi.hslf.model.textproperties.TextPropCollection title = titles.getCharacterStyles().get(0);
			assertEquals(44, title.findByName("font.size").getValue());
		}

		DocumentSession session = DocumentSession.forUri(file.getPath());
		RoBinary binary = session.getBinary();
		ShowReader reader = ShowReaderFactory.createReader(binary, session);
		assertTrue(reader instanceof PptReader);
		ShowDoc read = new ShowDoc();
		reader.read(binary, read);

		assertEquals(doc.getPageSetup()._paperSize.width, read.getPageSetup()._paperSize.width);
		assertEquals(1, read.getSlideCount());
		Slide slide = read.getSlide(0);
		assertNotNull(read.getMaster(slide));
		// the master's theme colours, kept as the .ppt master's colour scheme
		assertEquals(0xBD, slide.getSchemeColor(com.tf.drawing.ColorSchemeKey.accent1.ordinal()).getBlue());

		IShape title = PlaceholderUtil.findPlaceholder(slide, PlaceholderUtil.TYPE_CENTER_TITLE);
		assertNotNull(title);
		assertEquals("Hello", DocumentTextUtils.getText(DocumentTextUtils.getDocument(title), 0, 5));

		// the text box: place, runs, alignment, level and fill
		IShape box = null;
		for (int i = 0; i < slide.getShapeCount(); i++) {
			IShape shape = slide.getShapeList().getShape(i);
			if (shape.getShapeType() == 202) {
				box = shape;
			}
		}
		assertNotNull(box);
		assertEquals(1000, ((RectangularBounds) box.getBounds()).getIntX());
		DefaultStyledDocument text = DocumentTextUtils.getDocument(box);
		assertEquals("Bold plain\nsecond", text.getText(0, text.getLength()));
		assertTrue(TextAttributes.isBold(text.getCharacterElement(1)));
		assertFalse(TextAttributes.isBold(text.getCharacterElement(6)));
		assertEquals(24f, TextAttributes.getFontSize(text.getCharacterElement(1)), 0f);
		assertEquals(2, TextAttributes.getAlignment(text.getParagraphElement(0)));
		assertEquals(1, text.getParagraphElement(12).getLevel());
		assertEquals(0x4F, box.getFillFormat().getColor().resolveAwtColor(box).getRed());

		// the picture, in the picture store
		IShape picture = null;
		for (int i = 0; i < slide.getShapeCount(); i++) {
			IShape shape = slide.getShapeList().getShape(i);
			if (shape.getShapeType() == 75) {
				picture = shape;
			}
		}
		assertNotNull(picture);
		TFPicture data = read.getDrawingGroupContainer().getBlipStore().getPicture(picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));
		assertEquals(1, data.getWidth());

		// the group's ellipse, where it was on the slide
		IShape oval = null;
		for (int i = 0; i < slide.getShapeCount(); i++) {
			if (slide.getShapeList().getShape(i).getShapeType() == 3) {
				oval = slide.getShapeList().getShape(i);
			}
		}
		assertNotNull(oval);
		assertEquals(2400, ((RectangularBounds) oval.getBounds()).getIntX());

		// the table, its cells with their text
		com.tf.show.doc.table.ShowTableShape table = null;
		for (int i = 0; i < slide.getShapeCount(); i++) {
			if (slide.getShapeList().getShape(i) instanceof com.tf.show.doc.table.ShowTableShape) {
				table = (com.tf.show.doc.table.ShowTableShape) slide.getShapeList().getShape(i);
			}
		}
		assertNotNull(table);
		assertEquals(2, table.getColumnSize().intValue());
		assertEquals("B1", table.getCell(0, 1).getTextBody().doc.getText(0, 2));

		// saved as .pptx, as a .ppt opened in the program is: its master's colours come along as a theme
		DocumentContext.createContext(read, null);
		java.io.ByteArrayOutputStream pptx = new java.io.ByteArrayOutputStream();
		ShowWriterFactory.createWriter(read, null, 304).write(pptx, null, 304);
		ShowDoc converted = new ShowDoc();
		new com.tf.show.filter.xml.im.PptxHandler(com.tf.io.PartStream.open(RoBinary.wrap(pptx.toByteArray())), null).read(converted);
		assertEquals(1, converted.getSlideCount());
		assertEquals(1, converted.getLayouts().size());
		Slide convertedSlide = converted.getSlide(0);
		assertEquals("Hello", DocumentTextUtils.getText(DocumentTextUtils.getDocument(
			PlaceholderUtil.findPlaceholder(convertedSlide, PlaceholderUtil.TYPE_CENTER_TITLE)), 0, 5));
		assertEquals(read.getSlide(0).getSchemeColor(com.tf.drawing.ColorSchemeKey.accent1.ordinal()).getRGB(),
			convertedSlide.getSchemeColor(com.tf.drawing.ColorSchemeKey.accent1.ordinal()).getRGB());
	}

	@Test
	public void aDamagedPptIsRefused() throws Exception {
		// an OLE2 file that holds no presentation
		org.apache.poi.poifs.filesystem.POIFSFileSystem ole = new org.apache.poi.poifs.filesystem.POIFSFileSystem();
		ole.createDocument(new java.io.ByteArrayInputStream(new byte[] { 1, 2, 3 }), "Other");
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ole.writeFilesystem(out);
		ole.close();
		try {
			new PptReader(null).read(RoBinary.wrap(out.toByteArray()), new ShowDoc());
			org.junit.Assert.fail();
		} catch (com.tf.show.filter.ShowFilterException e) {
			assertEquals(1006, e.errorCode);
		}
	}

	/** A line break (Shift+Enter) in a title stays in its paragraph when the presentation is saved as .ppt. */
	@Test
	public void aLineBreakStaysInItsParagraph() throws Exception {
		ShowDoc doc = new ShowDoc();
		new PptxHandler(PartStream.open(RoBinary.wrap(PptxSample.create())), null).read(doc);
		DefaultStyledDocument title = DocumentTextUtils.getDocument(PlaceholderUtil.findPlaceholder(doc.getSlide(0), PlaceholderUtil.TYPE_CENTER_TITLE));
		title.insertString(5, "\u000bthere", null);
		DocumentContext.createContext(doc, null);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ShowWriterFactory.createWriter(doc, null, 301).write(out, null, 301);

		ShowDoc read = new ShowDoc();
		new PptReader(null).read(RoBinary.wrap(out.toByteArray()), read);
		DefaultStyledDocument text = DocumentTextUtils.getDocument(PlaceholderUtil.findPlaceholder(read.getSlide(0), PlaceholderUtil.TYPE_CENTER_TITLE));
		assertEquals("Hello\u000bthere", text.getText(0, 11));
	}
}
