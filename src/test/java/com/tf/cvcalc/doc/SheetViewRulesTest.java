package com.tf.cvcalc.doc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;

/**
 * The sheet rules the viewer's share (range or whole sheet) and freeze-panes jobs rest on.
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

		SelectionRange columns = new SelectionRange(new CellRange(0, 0, maxRow, 3));
		assertTrue(columns.getRange(0).isEntireColumn(book));
		assertFalse(columns.getRange(0).isEntireRow(book));
		assertFalse(columns.isEntireSheet(sheet));

		SelectionRange rows = new SelectionRange(new CellRange(1, 0, maxRow, maxCol));
		assertFalse(rows.getRange(0).isEntireColumn(book));
		assertFalse(rows.isEntireSheet(sheet));

		assertTrue(new SelectionRange(new CellRange(0, 0, maxRow, maxCol)).isEntireSheet(sheet));
		SelectionRange all = new SelectionRange(new CellRange(2, 2, 2, 2));
		all.setAllSelected(sheet);
		assertTrue(all.isEntireSheet(sheet));
	}

	@Test
	public void frozenWindowHasPanesOnlyWithRowsOrColumnsAboveTheSplit() {
		Workbook2 book = new Workbook2();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);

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
}
