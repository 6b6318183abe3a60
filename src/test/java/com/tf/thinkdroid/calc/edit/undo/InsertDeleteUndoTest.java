/*
 * newSheet builds A1:A5 = 1..5, D1 = SUM(A1:A5), D2 = A4 and a merged B4:C5. record follows the
 * action's steps: it builds the undo edit with the affected formulas and saves the merged ranges
 * and hyperlink references, all before the sheet changes. It then applies the insert or delete and
 * calls the edit's restore methods with the same lists. Each test checks the moved cells, formulas
 * and merges, then undo, and where tested, redo.
 */
package com.tf.thinkdroid.calc.edit.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.spreadsheet.doc.CellRange;

/**
 * Insert and delete rows and columns as the editor's insert/delete action records a range:
 * the undo edit is made before the sheet changes, with the formulas the change alters; the change
 * moves cells, merged ranges and the book's references; undo puts everything back, redo changes
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class InsertDeleteUndoTest {

	private static CalcSheet newSheet() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet sheet = book.getSheet(0);
		for (int r = 0; r < 5; r++) {
			sheet.setCell(r, 0, Double.valueOf(r + 1));
		}
		sheet.setCellFormula(0, 3, "=SUM(A1:A5)");
		sheet.setCellFormula(1, 3, "=A4");
		// Rows 3–4 and columns 1–2, i.e. B4:C5.
		sheet.mergedCells.add(new CellRange(3, 1, 4, 2));
		return sheet;
	}

	/** Records one range's change the way AbstractInsDelAction.applyToRange does. */
	private static InsDelUndoEdit record(CalcSheet sheet, byte mode, int diffType, CellRange rows) {
		CalcDocument book = sheet.getDocument();
		// The affected cells are computed before the change, from the range as a book range and
		// the diffType. Computed afterwards, they would already hold the changed formulas.
		InsDelUndoEdit edit = new InsDelUndoEdit(null, sheet, mode, rows.copy(), false,
				book.calculationManager.getAffectedCells(rows.toBookRange(book), sheet, diffType));
		// The merged ranges are collected for the same rows and mode before the sheet moves them,
		// then handed to the edit.
		java.util.List merged = sheet.getMergedRanges(rows, mode);
		edit.setRanges(merged);
		edit.setSheetRefs(sheet.hyperlinkStore);
		// Mode 0 inserts rows and mode 1 inserts columns; any other mode (4 in the delete test)
		// removes rows.
		if (mode == 0) {
			sheet.insertRows(rows.firstRow, rows.lastRow);
		} else if (mode == 1) {
			sheet.insertColumns(rows.firstCol, rows.lastCol);
		} else {
			sheet.removeRows(rows.firstRow, rows.lastRow);
		}
		edit.restoreRanges(merged);
		edit.restoreSheetRefs(sheet.hyperlinkStore);
		return edit;
	}

	@Test
	public void insertRowsMovesCellsAndReferencesAndUndoPutsThemBack() throws Exception {
		CalcSheet sheet = newSheet();
		// Two full-width rows go in at A2, so everything from row 1 down moves down by 2.
		CellRange rows = new CellRange(1, 0, 2, sheet.getLimits().getMaxCol());

		InsDelUndoEdit edit = record(sheet, (byte) 0, 5, rows);

		// A4's value 4 moves to A6. The SUM grows to A1:A7. D2's formula moves to D4 and now reads
		// =A6. The merge moves from rows 3–4 to rows 5–6.
		assertEquals(4.0, sheet.getNumberValue(5, 0), 0);
		assertNull(sheet.getCell(1, 0));
		assertEquals("=SUM(A1:A7)", sheet.getCellFormula(0, 3));
		assertEquals("=A6", sheet.getCellFormula(3, 3));
		assertEquals(new CellRange(5, 1, 6, 2), sheet.mergedCells.getAt(5, 1));

		edit.undo();
		assertEquals(2.0, sheet.getNumberValue(1, 0), 0);
		assertEquals("=SUM(A1:A5)", sheet.getCellFormula(0, 3));
		// Recomputed after undo: 1+2+3+4+5 = 15.
		assertEquals(15.0, sheet.getNumberValue(0, 3), 0);
		assertEquals("=A4", sheet.getCellFormula(1, 3));
		assertEquals(new CellRange(3, 1, 4, 2), sheet.mergedCells.getAt(3, 1));

		edit.redo();
		assertEquals("=A6", sheet.getCellFormula(3, 3));
		assertEquals(4.0, sheet.getNumberValue(5, 0), 0);
	}

	@Test
	public void deletedRowsComeBackOnUndoWithTheReferencesToThem() throws Exception {
		CalcSheet sheet = newSheet();
		// Deletes rows 2–3 (A3:A4) across the full width, and adds a shape whose anchor must be
		// unchanged after undo.
		CellRange rows = new CellRange(2, 0, 3, sheet.getLimits().getMaxCol());
		com.tf.drawing.IShape shape = sheet.createShape(1, true, false);
		AnchorBounds anchor = new AnchorBounds(2, 100, 0, 0, 3, 50, 1, 0);
		shape.setBounds(new CellBounds2(anchor));
		sheet.addShape(shape);

		InsDelUndoEdit edit = record(sheet, (byte) 4, 4, rows);

		// D2 pointed at A4, a deleted row, so it becomes #REF!. The SUM shrinks by two rows to
		// A1:A3. The merge loses row 3, and its row 4 moves up to row 2.
		assertEquals("=#REF!", sheet.getCellFormula(1, 3));
		assertEquals("=SUM(A1:A3)", sheet.getCellFormula(0, 3));
		assertEquals(new CellRange(2, 1, 2, 2), sheet.mergedCells.getAt(2, 1));

		edit.undo();
		assertEquals(3.0, sheet.getNumberValue(2, 0), 0);
		assertEquals(4.0, sheet.getNumberValue(3, 0), 0);
		assertEquals(5.0, sheet.getNumberValue(4, 0), 0);
		assertEquals("=A4", sheet.getCellFormula(1, 3));
		// Once A4 is back, D2 evaluates to 4 again.
		assertEquals(4.0, sheet.getNumberValue(1, 3), 0);
		assertEquals("=SUM(A1:A5)", sheet.getCellFormula(0, 3));
		assertNotNull(sheet.mergedCells.getAt(4, 2));
		assertEquals(new CellRange(3, 1, 4, 2), sheet.mergedCells.getAt(3, 1));
		assertEquals(new AnchorBounds(2, 100, 0, 0, 3, 50, 1, 0), anchor);
	}

	@Test
	public void undoneColumnInsertGivesEveryCellOfTheRowBack() throws Exception {
		CalcSheet sheet = newSheet();
		for (int c = 1; c < 5; c++) {
			sheet.setCell(0, c, Double.valueOf(c * 10));
		}
		// The whole of column B (column 1), from row 0 to the sheet's last row.
		CellRange column = new CellRange(0, 1, sheet.getLimits().getMaxRow(), 1);

		InsDelUndoEdit edit = record(sheet, (byte) 1, 7, column);
		assertNull(sheet.getCell(0, 1));
		// Every cell from B1 on moves one column right, so E1's 40 lands in F1.
		assertEquals(40.0, sheet.getNumberValue(0, 5), 0);

		edit.undo();
		for (int c = 1; c < 5; c++) {
			assertEquals(c * 10.0, sheet.getNumberValue(0, c), 0);
		}
		// Undo also clears the column the cells were pushed into.
		assertNull(sheet.getCell(0, 5));
	}
}
