/*
 * Runs column autofit three times over row 1 of one sheet, where A1 and D1 hold the same long
 * text, C1 holds "1" and D1:E1 is merged. The first CloneAutoFitter skips merged cells, the second
 * counts them, and the third repeats the second. All three share the sheet, so each pass starts
 * from the widths the pass before left.
 */
package com.tf.thinkdroid.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The editor's column autofit after an entry: text widens its column, never narrows it, and a
 * merged cell counts only when the edit is finished, with the merged columns beside its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColumnAutoFitTest {

	@Test
	public void textWidensColumnsAndMergedCellsCountWhenAsked() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet s = book.getSheet(0);
		String longText = "a piece of text much wider than a column";
		s.setCell(0, 0, longText);
		s.setCell(0, 2, "1");
		s.setCell(0, 3, longText);
		s.merge(new CellRange(0, 3, 0, 4));
		RangeGroup all = new RangeGroup(0, new CellRange(0, 0, 0, 4));

		CloneAutoFitter unmerged = new CloneAutoFitter(book, false);
		unmerged.applyAutoFit(all, false);
		assertTrue(unmerged.changed);
		int widthA = s.getColumnWidth(0);
		assertTrue(widthA > 64);
		// C1's short number fits, so column C keeps 64, the width every untouched column has here.
		assertEquals(64, s.getColumnWidth(2));
		assertEquals(64, s.getColumnWidth(3));

		CloneAutoFitter merged = new CloneAutoFitter(book, true);
		merged.applyAutoFit(all, false);
		assertTrue(merged.changed);
		assertEquals(widthA, s.getColumnWidth(0));
		// D and E together must match A's width: if A became 200, D becomes 136 beside E's 64.
		assertEquals(widthA - 64, s.getColumnWidth(3));

		CloneAutoFitter again = new CloneAutoFitter(book, true);
		again.applyAutoFit(all, false);
		assertFalse(again.changed);
	}
}
