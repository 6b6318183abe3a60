/*
 * Fills A1:B2 with 1, 2, 3 and the text x, then reads the block row-first and column-first. It
 * also reads through a converter that multiplies by 10 and throws on anything but a number, and
 * reads an array holding an error with errors ignored.
 */
package com.tf.spreadsheet.doc.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The order in which a function's runs of values go through cells and arrays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RangeValuesTest {

	@Test
	public void runsGoByRowOrByColumn() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		s.setCell(0, 0, Double.valueOf(1));
		s.setCell(0, 1, Double.valueOf(2));
		s.setCell(1, 0, Double.valueOf(3));
		s.setCell(1, 1, "x");
		RangeValues byRow = new RangeValues(s, 0, 2, 0, 2, true);
		RangeValues byColumn = new RangeValues(s, 0, 2, 0, 2, false);
		// Item 1 is B1 (2) read row-first, and A2 (3) read column-first.
		assertEquals(Double.valueOf(2), byRow.getItem(1));
		assertEquals(Double.valueOf(3), byColumn.getItem(1));
		assertEquals(Double.valueOf(3), new RangeValues(s, 0, 0, 2, false).getItem(1));

		byRow.setNumberConverter(new NumberConverter() {
			@Override
			public double convert(Object value) {
				if (!(value instanceof Double)) {
					// Thrown for any value that isn't a Double, such as the text in B2.
					throw new SkipException();
				}
				return ((Double) value).doubleValue() * 10;
			}
		});
		// Item 2 read row-first is A2, which holds 3; times 10 this gives 30.
		assertEquals(30, byRow.getNumber(2), 0);

		RangeValues array = new RangeValues(new Object[] { "a", new ErrorCodes(ErrorCodes.NA) });
		array.setIgnoreErrors(true);
		// With errors ignored, item 1 (the NA error) reads as null, yet the iterator still yields
		// both items.
		assertNull(array.getItem(1));
		ValueIterator it = array.iterator();
		it.next();
		it.next();
		assertFalse(it.hasNext());
	}
}
