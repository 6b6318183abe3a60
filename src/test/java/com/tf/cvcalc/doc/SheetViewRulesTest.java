/*
 * Checks the sheet rules behind whole-sheet selection, freeze panes and go-to text, on a Workbook2
 * with one or two sheets. The grid size comes from the book's limits, so the tests use its maxRow
 * and maxCol rather than fixed numbers. Go-to text goes through the book's formula parser and
 * evaluator, and only a result that is a RangeGroup names a place to go.
 */
package com.tf.cvcalc.doc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.SelectionRange;

/**
 * The sheet rules the viewer's share (range or whole sheet), freeze-panes and go-to-cell jobs
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class SheetViewRulesTest {

	@Test
	public void wholeSheetIsSelectedOnlyWhenEveryRowAndColumnIs() {
		Workbook2 book = new Workbook2();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		int maxRow = book.getGridLimits().getMaxRow();
		int maxCol = book.getGridLimits().getMaxCol();

		// Rows 0 to maxRow of columns 0 to 3 are whole columns, but not whole rows and not the
		// whole sheet.
		SelectionRange columns = new SelectionRange(new CellRange(0, 0, maxRow, 3));
		assertTrue(columns.getRange(0).isEntireColumn(book));
		assertFalse(columns.getRange(0).isEntireRow(book));
		assertFalse(columns.isEntireSheet(sheet));

		// Starting at row 1 keeps every column short of whole, so this is not the whole sheet even
		// though it reaches maxCol.
		SelectionRange rows = new SelectionRange(new CellRange(1, 0, maxRow, maxCol));
		assertFalse(rows.getRange(0).isEntireColumn(book));
		assertFalse(rows.isEntireSheet(sheet));

		assertTrue(new SelectionRange(new CellRange(0, 0, maxRow, maxCol)).isEntireSheet(sheet));
		SelectionRange all = new SelectionRange(new CellRange(2, 2, 2, 2));
		// setAllSelected turns a one-cell selection into the whole sheet.
		all.setAllSelected(sheet);
		assertTrue(all.isEntireSheet(sheet));
	}

	@Test
	public void frozenWindowHasPanesOnlyWithRowsOrColumnsAboveTheSplit() {
		Workbook2 book = new Workbook2();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);

		// A frozen row count alone gives no panes: panes need freezing switched on and at least
		// one frozen row or column.
		sheet.frozenRows = 2;
		assertFalse(sheet.hasFreezePanes());
		sheet.setFreezePanes(true);
		assertTrue(sheet.hasFreezePanes());
		sheet.frozenRows = 0;
		assertTrue(sheet.isFrozen());
		assertFalse(sheet.hasFreezePanes());
		sheet.frozenColumns = 1;
		assertTrue(sheet.hasFreezePanes());
	}

	@Test
	public void goToTextResolvesToRangesOnTheirSheetOnlyForReferences() throws Exception {
		Workbook2 book = new Workbook2();
		book.setSheetCount(2);
		book.setActiveSheet(0);
		com.tf.spreadsheet.doc.formula.CalcEngine engine = book.getCalcEngine();

		// =B3 on sheet 0 evaluates to a range group on sheet 0 covering row 2, column 1.
		Object one = engine.getEvaluator().evaluate(engine.getParser().parse("=B3", 0, true), 0);
		assertTrue(one instanceof RangeGroup);
		assertTrue(((RangeGroup) one).getSheetIndex(book) == 0);
		assertTrue(((RangeGroup) one).getRange(0).coincides(new CellRange(2, 1, 2, 1)));

		Object other = engine.getEvaluator().evaluate(engine.getParser().parse("=Sheet2!A1:C4", 0, true), 0);
		assertTrue(((RangeGroup) other).getSheetIndex(book) == 1);
		assertTrue(((RangeGroup) other).getRange(0).coincides(new CellRange(0, 0, 3, 2)));

		// A formula with no reference evaluates to something other than a range group, so it names
		// no place to go.
		assertFalse(engine.getEvaluator().evaluate(engine.getParser().parse("=1+2", 0, true), 0) instanceof RangeGroup);
	}
}
