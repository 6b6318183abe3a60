/*
 * Builds a shared string with one run in a 20-point font in the source book and reads it through a
 * StringToken. updateIndex then carries the string and the run's font into a second book, whose
 * font table already has one font more.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;

import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.text.ShortPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A string token's value comes from the book's string table; moved to another book, its text and
 * the fonts of its runs come along under the other book's font indexes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringTokenTest {

	@Test
	public void stringTokenMovesToAnotherBook() {
		Workbook2 source = new Workbook2();
		CellFont big = (CellFont) source.fonts.getFont(0).clone();
		big.setSize(20);
		short bigIndex = (short) source.fonts.addFont(big);
		int idx = source.addRecord(new NameRecord("Hi there", 8,
				new ShortPair[] { new ShortPair((short) 0, (short) 2, bigIndex) }));
		StringToken token = new StringToken(source, idx, (short) 0);
		assertEquals("Hi there", token.getText(source));
		assertEquals("Hi there", new String(token.getChars(source)));

		Workbook2 target = new Workbook2();
		// The extra font puts the target's copy of the big font at index 2, and the last
		// assertions check that index and its 20-point size.
		target.fonts.addHeaderFont();
		token.updateIndex(source, target);
		assertEquals("Hi there", token.getText(target));
		// After updateIndex the token's string index points into the target's table, so the record
		// is read there.
		ShortPair run = target.sharedStrings.getRecord(token.getStringIndex()).runs[0];
		assertEquals(2, run.span);
		assertEquals(20f, target.fonts.getFont(run.format).size, 0.01f);
		assertEquals(2, run.format);
	}
}
