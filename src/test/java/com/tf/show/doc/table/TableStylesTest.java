/*
 * Reads the sample presentation so that its slide and theme exist, then creates a table on the
 * first slide. It checks the style id the table receives and the colours that style resolves
 * against the theme. It also checks how turning off the first-row option changes the heading
 * cell's text style.
 */
package com.tf.show.doc.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.io.PartStream;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.xml.PptxSample;
import com.tf.show.filter.xml.im.PptxHandler;
import com.thinkfree.io.RoBinary;

import java.awt.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A new table takes the presentation's default style from the built-in catalogue: its heading row
 * filled with the theme's accent and its text bold, its banded rows lighter; turning the first row
 * off takes the heading's formatting away.
 */
@RunWith(RobolectricTestRunner.class)
public class TableStylesTest {

	@Test
	public void newTableTakesTheDefaultStyle() throws Exception {
		ShowDoc doc = new ShowDoc();
		// The table's colours resolve through this document's theme, so the sample must be read
		// before the table is created.
		new PptxHandler(PartStream.open(RoBinary.wrap(PptxSample.create())), null).read(doc);
		Slide slide = doc.getSlide(0);
		ShowTableShape table = ShowTableFactory.createTable(3, 2, null, slide);

		assertSame(TableStyleIDList.Medium_9, table.getTableProperties().getTableStyleId().getTableStyleID());
		DefaultTableStyle style = TableStyleHandler.getTableStyle(table);
		// Medium Style 2 - Accent 1: the heading in accent 1 (4F81BD), the bands lighter
		assertEquals(new Color(0x4F, 0x81, 0xBD), style.getTableStyleContext(TableStyleElement.First_Row).getBackgroundColor(table));
		Color band = style.getTableStyleContext(TableStyleElement.Band_1_Horizontal).getBackgroundColor(table);
		// Lighter than the heading: red above 0x4F and blue at least 0xBD.
		assertTrue(band.getRed() > 0x4F && band.getBlue() > 0xBD - 1);

		// The level-0 style is read from this same document before and after the toggle, so
		// applyStyle must update the document in place.
		DefaultStyledDocument heading = table.getCell(0, 0).getTextBody().doc;
		assertTrue(TextAttributes.isBold(heading.tableStyle.getStyle(DefaultTableStyle.getLevelName(0))));
		// A new table has its first row on, so applying First_Row turns it off.
		TableStyleHandler.applyStyle(table, TableStyleType.First_Row);
		assertFalse(table.getTableProperties().isFirstRow());
		assertFalse(TextAttributes.isBold(heading.tableStyle.getStyle(DefaultTableStyle.getLevelName(0))));
	}
}
