/*
 * Turns a slide drawn with Apache POI into the model. Each test writes a slide show, reads it back
 * and serializes the first slide's drawing container. It then parses those bytes with
 * BinaryRecordFactory and hands the top container to ShowShapeFilter.convert, together with an
 * empty slide of a fresh ShowDoc. The filter is built on a ShowShapeConverter whose
 * ShapeConversionContext holds that same document, so the link the filter records can be looked up
 * through it. Each test then checks the shapes that convert leaves in the slide's shape list, in
 * drawing order.
 */
package com.tf.show.filter.binary.anim;

import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.sl.usermodel.ShapeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A slide's drawing records (of a .ppt made by Apache POI) come through the shape filter as the
 * slide's shapes: place (master units to twips), type, each its own fill, click action from the
 * client data, text from the client text box, and the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowShapeFilterTest {

	@Test
	public void slideShapesComeThroughTheConverter() throws Exception {
		byte[] drawing;
		try (HSLFSlideShow show = new HSLFSlideShow()) {
			HSLFSlide page = show.createSlide();
			HSLFAutoShape rect = page.createAutoShape();
			rect.setShapeType(ShapeType.RECT);
			// The anchor is in points; the converted bounds come out at twenty times these
			// numbers, so 72 points becomes 1440.
			rect.setAnchor(new Rectangle2D.Double(72, 36, 144, 72));
			rect.setFillColor(Color.RED);
			rect.createHyperlink().linkToNextSlide();
			HSLFTextBox box = page.createTextBox();
			box.setText("Hello");
			box.setAnchor(new Rectangle2D.Double(10, 20, 200, 50));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			show.write(out);
			try (HSLFSlideShow read = new HSLFSlideShow(new ByteArrayInputStream(out.toByteArray()))) {
				// Writing and reading back yields the drawing container as it is stored in a file,
				// and its serialized bytes are what the filter parses.
				drawing = read.getSlides().get(0).getSheetContainer().getPPDrawing().getDgContainer().serialize();
			}
		}
		ShowDoc doc = new ShowDoc();
		Slide slide = new Slide(doc);
		doc.addSlide(slide);
		// The context holds the same doc, so the hyperlink the filter stores is found below
		// through doc.getExternalObject.
		ShowShapeFilter filter = new ShowShapeFilter(new ShowShapeConverter(new ShapeConversionContext(doc)));

		// Reading starts at offset 0, where the drawing's top record lies; the cast holds because
		// that record is a container.
		filter.convert((MContainer) BinaryRecordFactory.read(drawing, 0), slide);

		// Two shapes, in the order they were created: the rectangle at index 0 and the text box at
		// index 1.
		assertEquals(2, slide.getShapeList().getShapeCount());
		IShape rect = slide.getShapeList().getShape(0);
		assertEquals(1, rect.getShapeType());
		// Traced: (72, 36, 144, 72) points times 20 gives (1440, 720, 2880, 1440) twips, as x, y,
		// width, height.
		assertEquals(new Rectangle(1440, 720, 2880, 1440), ((RectangularBounds) rect.getBounds()).getRect());
		// red, as the file keeps it (0xBBGGRR)
		assertEquals(0xFF, rect.getFillFormat().getColor().getPackedValue());
		// its click action in the client data: a jump to the next slide, kept as the document's link
		Integer link = ((ShowClientData) rect.getClientData()).hlinkClickID;
		assertEquals("ppaction://hlinkshowjump?jump=nextslide",
				((ExternalHyperlinkObject) doc.getExternalObject(link)).hyperlink.getAction());
		IShape box = slide.getShapeList().getShape(1);
		// The text comes from the box's client text box record; trim drops the surrounding
		// whitespace so only the word is compared.
		assertEquals("Hello", DocumentTextUtils.getDocument(box).toString().trim());
		assertNotNull(slide.background);
	}

	@Test
	public void tableGroupBecomesATable() throws Exception {
		byte[] drawing;
		try (HSLFSlideShow show = new HSLFSlideShow()) {
			// createTable(2, 3) makes two rows and three columns, stored by POI as a group of cell
			// shapes that the filter must turn back into one table shape.
			HSLFTable table = show.createSlide().createTable(2, 3);
			table.getCell(0, 0).setText("a");
			table.getCell(1, 2).setText("f");
			// The table's 100-point height is 2000 twips, which the two row heights below must add
			// up to.
			table.setAnchor(new Rectangle2D.Double(50, 50, 300, 100));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			show.write(out);
			try (HSLFSlideShow read = new HSLFSlideShow(new ByteArrayInputStream(out.toByteArray()))) {
				drawing = read.getSlides().get(0).getSheetContainer().getPPDrawing().getDgContainer().serialize();
			}
		}
		ShowDoc doc = new ShowDoc();
		Slide slide = new Slide(doc);
		doc.addSlide(slide);

		new ShowShapeFilter(new ShowShapeConverter(new ShapeConversionContext(doc)))
				.convert((MContainer) BinaryRecordFactory.read(drawing, 0), slide);

		// The table is the only top-level shape, so it sits at index 0.
		ShowTableShape table = (ShowTableShape) slide.getShapeList().getShape(0);
		assertEquals(2, table.getRowSize().intValue());
		assertEquals(3, table.getColumnSize().intValue());
		// each cell's text where its shape lies (cell edges and shapes in the same units)
		assertEquals("a", table.getCell(0, 0).getTextBody().doc.toString().trim());
		assertEquals("f", table.getCell(1, 2).getTextBody().doc.toString().trim());
		// Only the sum is checked: 100 points times 20 gives 2000 twips, however the height is
		// split between the two rows.
		assertEquals(2000, ((TableRow) table.getTableRowList().get(0)).getRowHeight().getValue().intValue()
				+ ((TableRow) table.getTableRowList().get(1)).getRowHeight().getValue().intValue());
	}
}
