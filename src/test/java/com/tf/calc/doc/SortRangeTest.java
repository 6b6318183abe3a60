/*
 * Each case fills a one-sheet book through getOrCreateRow and getOrCreateCell, calls
 * CalcSheet.sort on a CellRange, and reads the cells back. In the first case column B carries each
 * row's original index, so the assertions can tell that whole rows moved.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sort a range: the sheet's sort as the editor's sort action calls it (key, its order,
 * orientation, the book's sort options).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SortRangeTest {

	private static CalcSheet newSheet() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		return book.getSheet(0);
	}

	@Test
	public void sortRange() throws Exception {
		CalcSheet sheet = newSheet();
		Object[] keys = { "pear", 3.0, null, "Apple", 1.0 };
		for (int r = 0; r < keys.length; r++) {
			if (keys[r] instanceof Double) {
				sheet.getOrCreateRow(r).getOrCreateCell(0).setNumber((Double) keys[r]);
			} else if (keys[r] != null) {
				sheet.getOrCreateRow(r).getOrCreateCell(0).setText((String) keys[r]);
			}
			// Column B tags each row with its original index; a null key leaves column A empty in
			// that row, but column B is still written.
			sheet.getOrCreateRow(r).getOrCreateCell(1).setNumber(r);
		}
		SortOptions options = sheet.getDocument().sortOptions;
		// The second and third orders and match case come from the book's SortOptions, as the sort
		// action passes them.
		sheet.sort(0, true, -1, options.secondOrder, -1, options.thirdOrder, true, options.matchCase, null,
				new CellRange(0, 0, 4, 1));
		// numbers, then texts without case, blanks last; each row moves whole
		assertEquals(1.0, sheet.getCell(0, 0).getNumberValue(), 0);
		// 1.0 came from row 4, so its tag 4 moving with it shows the row moved whole.
		assertEquals(4.0, sheet.getCell(0, 1).getNumberValue(), 0);
		assertEquals(3.0, sheet.getCell(1, 0).getNumberValue(), 0);
		assertEquals("Apple", sheet.getCell(2, 0).getTextValue());
		assertEquals("pear", sheet.getCell(3, 0).getTextValue());
		assertNull(sheet.getCell(4, 0));
		// The blank key from row 2 ends up last, still carrying its tag 2.
		assertEquals(2.0, sheet.getCell(4, 1).getNumberValue(), 0);

		// descending keeps blanks last
		sheet.sort(0, false, -1, true, -1, true, true, false, null, new CellRange(0, 0, 4, 1));
		assertEquals("pear", sheet.getCell(0, 0).getTextValue());
		assertEquals(1.0, sheet.getCell(3, 0).getNumberValue(), 0);
		assertNull(sheet.getCell(4, 0));
	}

	@Test
	public void leftToRightMovesColumnsByTheKeyRow() throws Exception {
		CalcSheet sheet = newSheet();
		for (int c = 0; c < 3; c++) {
			sheet.getOrCreateRow(2).getOrCreateCell(c).setNumber(3 - c);
			sheet.getOrCreateRow(3).getOrCreateCell(c).setText("c" + c);
		}
		// Row 2 holds 3, 2, 1, so sorting ascending along that row reverses the columns: c2 comes
		// first and c0 last.
		sheet.sort(2, true, -1, true, -1, true, false, false, null, new CellRange(2, 0, 3, 2));
		assertEquals(1.0, sheet.getCell(2, 0).getNumberValue(), 0);
		assertEquals("c2", sheet.getCell(3, 0).getTextValue());
		assertEquals("c0", sheet.getCell(3, 2).getTextValue());
	}

	@Test
	public void mergedCellsInTheRangeAreRefused() {
		CalcSheet sheet = newSheet();
		sheet.getOrCreateRow(0).getOrCreateCell(0).setNumber(2);
		// A2:B2 is merged inside the sort range A1:B4, so the sort is refused.
		sheet.merge(new CellRange(1, 0, 1, 1));
		try {
			sheet.sort(0, true, -1, true, -1, true, true, false, null, new CellRange(0, 0, 3, 1));
			fail();
		} catch (NonSortableException e) {
			assertEquals("INVALID_MERGED_CELL", e.getMessage());
		}
		// A1 still holds 2, so a refused sort leaves the sheet untouched.
		assertEquals(2.0, sheet.getCell(0, 0).getNumberValue(), 0);
	}
}
