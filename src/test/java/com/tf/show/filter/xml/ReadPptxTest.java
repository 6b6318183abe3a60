/*
 * Reads a small generated .pptx through the same session and reader factory the program uses, then
 * checks the model it yields: page size, one master, layout and slide, placeholder inheritance,
 * text runs and paragraph properties, theme colours and style references, the picture store, a
 * merged table, transition, timing and notes. Both tests go through read(), which writes a fresh
 * temporary copy each time, so neither depends on the other's state. Slides load lazily, so every
 * check on slide content comes after ensureContent.
 */
package com.tf.show.filter.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.util.PlaceholderUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.nio.file.Files;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.ShowTextUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A .pptx comes into the model with its slides, master and layout, placeholders, text and
 * its formatting, shapes, tables, notes, transition and animation timing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadPptxTest {

	/** reads the sample as the program opens a file: its session, the reader the factory picks */
	private static ShowDoc read() throws Exception {
		// A real file is needed because DocumentSession opens documents by path; deleteOnExit
		// removes it when the JVM ends, not when the test does.
		File file = File.createTempFile("sample", ".pptx");
		file.deleteOnExit();
		Files.write(file.toPath(), PptxSample.create());
		DocumentSession session = DocumentSession.forUri(file.getPath());
		RoBinary binary = session.getBinary();
		ShowReader reader = ShowReaderFactory.createReader(binary, session);
		// The factory chooses the reader from the bytes; failing here means the file was not
		// recognised as .pptx and every later check would be meaningless.
		assertTrue(reader instanceof PptxReader);
		ShowDoc doc = new ShowDoc();
		reader.read(binary, doc);
		return doc;
	}

	@Test
	public void readPptx() throws Exception {
		ShowDoc doc = read();

		assertEquals(14400, doc.getPageSetup()._paperSize.width);
		assertEquals(1, doc.getMasterCount());
		assertEquals(1, doc.getLayouts().size());
		assertEquals(1, doc.getSlideCount());
		Master master = doc.getDefaultMaster();
		Layout layout = doc.getLayouts().get(0);
		Slide slide = doc.getSlide(0);
		// the reader reads a slide's content when it is first shown
		assertTrue(slide.empty);
		slide.ensureContent();
		assertEquals("Title Slide", layout.getName());
		assertSame(layout, doc.getLayout(slide));
		assertSame(master, doc.getMaster(slide));
		assertEquals(44f, TextAttributes.getFontSize(master.getMasterTextStyle(TextStyleKeys.TITLE, 0)), 0f);

		// the title placeholder takes its place from the layout's
		IShape title = PlaceholderUtil.findPlaceholder(slide, PlaceholderUtil.TYPE_CENTER_TITLE);
		assertNotNull(title);
		assertEquals("Hello", DocumentTextUtils.getText(DocumentTextUtils.getDocument(title), 0, 5));
		// The slide's title shape gives no position of its own, so 1080 can only come from the
		// layout's matching placeholder.
		assertEquals(1080, ((RectangularBounds) title.getBounds()).getIntX());
		// text that names the theme's fonts takes the body (minor) font; east Asian falls back to latin
		assertEquals("Calibri", ((ShowAutoShape) title).getFontNameStyle(LangFontKind.EAST_ASIAN, null, null));

		// the text box: its runs, paragraph alignment and level
		IShape box = slide.getShapeById(3);
		assertEquals(202, box.getShapeType());
		assertEquals(1000, ((RectangularBounds) box.getBounds()).getIntX());
		DefaultStyledDocument text = DocumentTextUtils.getDocument(box);
		assertEquals("Bold plain\nsecond", text.getText(0, text.getLength()));
		// Offset 1 falls inside "Bold", the first run; the second run "plain" keeps the default
		// weight.
		assertTrue(TextAttributes.isBold(text.getCharacterElement(1)));
		assertEquals(24f, TextAttributes.getFontSize(text.getCharacterElement(1)), 0f);
		assertEquals(2, TextAttributes.getAlignment(text.getParagraphElement(0)));
		// "Bold plain" fills offsets 0 to 9 and the break sits at 10, so offset 12 lies in
		// "second", the second paragraph, whose level is 1.
		assertEquals(1, text.getParagraphElement(12).getLevel());
		// its fill is the theme's accent 1, through the master's colour map
		assertEquals(0x4F, box.getFillFormat().getColor().resolveAwtColor(box).getRed());
		assertEquals(0xBD, slide.getSchemeColor(com.tf.drawing.ColorSchemeKey.accent1.ordinal()).getBlue());

		// a shape without fill or line of its own takes the theme's styles its style references name,
		// in the references' colours
		IShape styled = slide.getShapeById(5);
		// The fill's red 0xC0 and the line's blue 0xBD come from different theme entries, which
		// shows fill and line each follow their own style reference rather than sharing one
		// colour.
		assertEquals(0xC0, styled.getFillFormat().getColor().resolveAwtColor(styled).getRed());
		assertEquals(2.0, styled.getLineFormat().getDoubleProperty(LineFormat.widthKey), 0.001);
		assertEquals(0xBD, styled.getLineFormat().getColor().resolveAwtColor(styled).getBlue());

		// the picture: its data in the document's picture store, the shape showing it by number
		IShape picture = slide.getShapeById(6);
		assertEquals(75, picture.getShapeType());
		// The blip format holds only an index; the image bytes live in the document-wide blip
		// store, where the index finds them.
		int index = picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1);
		TFPicture data = doc.getDrawingGroupContainer().getBlipStore().getPicture(index);
		// A width of 1 shows the picture was decoded from the stored data, not just that an entry
		// exists.
		assertEquals(1, data.getWidth());

		// the table
		ShowTableShape table = (ShowTableShape) slide.getShapeById(4);
		assertEquals(2, table.getRowSize().intValue());
		assertEquals(2, table.getColumnSize().intValue());
		assertTrue(table.getTableProperties().isFirstRow());
		// its style, the built-in one its identifier names
		assertSame(TableStyleIDList.Medium_9, table.getTableProperties().getTableStyleId().getTableStyleID());
		// Cell (1, 0) spans both columns, so its neighbour (1, 1) stays in the grid only as a
		// horizontally merged cell, keeping every row at two cells.
		TableCell merged = table.getCell(1, 0);
		assertEquals(2, merged.getGridSpan().intValue());
		assertTrue(table.getCell(1, 1).isHorizontalMerge());
		assertEquals("B1", table.getCell(0, 1).getTextBody().doc.getText(0, 2));

		assertEquals("fade", slide.transition.type);
		// The timing tree keeps the name of its root element, so the timing is held as read rather
		// than dropped.
		assertEquals("tnLst", slide.timing.getTimeNodeList().getName());
		assertEquals("Speak slowly", slide.getNoteText());
	}

	/** a run naming a theme font ("+mn-lt", as the reader keeps it) shows the theme's font; others their own */
	@Test
	public void themeFontReferencesResolveToTheThemeFonts() throws Exception {
		ShowDoc doc = read();
		Slide slide = doc.getSlide(0);
		slide.ensureContent();
		ShowAutoShape title = (ShowAutoShape) PlaceholderUtil.findPlaceholder(slide, PlaceholderUtil.TYPE_CENTER_TITLE);
		DefaultStyledDocument text = DocumentTextUtils.getDocument(title);
		SimpleAttributeSet run = new SimpleAttributeSet();
		// addFont registers the name in the document's font collection and returns the id a run
		// stores; resolveFontName turns that id back into a name through the text's font list.
		TextAttributes.setFontId(run, doc.fontCollection.addFont("+mn-ea"));
		// "+mn-ea" asks for the east Asian minor font; as in readPptx, it ends up at the theme's
		// latin minor font.
		assertEquals("Calibri", ShowTextUtils.resolveFontName(run, text.getShowFontList(), title));
		TextAttributes.setFontId(run, doc.fontCollection.addFont("Courier New"));
		// A name that is not a theme reference passes through unchanged.
		assertEquals("Courier New", ShowTextUtils.resolveFontName(run, text.getShowFontList(), title));
	}
}
