/*
 * Each case builds a two-sheet CalcDocument, fills cells and formulas, and runs one edit:
 * removeRows, removeColumns, shiftCellsUp or shiftCellsLeft on the sheet, or removePastedData on
 * the book. It then reads back the rewritten formula text and the recomputed values. Cell
 * positions are zero-based (row, column) pairs while formulas use A1 notation, so setCell(0, 3,
 * ...) is D1. Formulas on the second sheet reach the first through the name from getName(), so the
 * checks do not depend on the default sheet name.
 */
package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.calc.doc.formula.calculation.CutPasteRange;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CommentListener;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.spreadsheet.doc.CellRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Deleting rows, columns and blocks of cells (the model side): the cells beyond move into the
 * gap with their row or column settings, merged ranges, hyperlinks, comments and shapes, and the formulas of the whole book
 * follow them; a reference to deleted cells only becomes #REF!, one reaching into them shrinks,
 * one lying across the moving cells' edge stays; cut cells pasted elsewhere take the references
 * to them along, to another sheet too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormulaReferenceShiftTest {

	private static CalcDocument newBook() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		return book;
	}

	@Test
	public void deleteRowsMovesCellsAndFormulasBookWide() throws Exception {
		CalcDocument book = newBook();
		CalcSheet sheet = book.getSheet(0);
		for (int r = 0; r < 6; r++) {
			sheet.setCell(r, 0, Double.valueOf(r + 1));
		}
		sheet.setRowHeight(4, 600);
		sheet.mergedCells.add(new CellRange(4, 1, 5, 2));
		sheet.setCellFormula(0, 3, "=SUM(A1:A6)");
		sheet.setCellFormula(0, 4, "=$A$5*2");
		sheet.setCellFormula(5, 3, "=A5");
		String other = sheet.getName() + "!";
		book.getSheet(1).setCellFormula(0, 0, "=" + other + "A6");
		com.tf.drawing.IShape shape = sheet.createShape(1, true, false);
		AnchorBounds anchor = new AnchorBounds(2, 100, 0, 0, 5, 50, 1, 0);
		shape.setBounds(new CellBounds2(anchor));
		sheet.addShape(shape);

		// Rows 1 and 2 (values 2 and 3) go, and the values 4 to 6 move up two rows.
		sheet.removeRows(1, 2);

		assertEquals(4.0, sheet.getNumberValue(1, 0), 0);
		assertEquals(5.0, sheet.getNumberValue(2, 0), 0);
		assertEquals(600, sheet.getRowHeight(2));
		// The anchor's first pair (2, 100) started inside the deleted rows and becomes (1, 0); 5
		// moves up to 3 while 50 is kept.
		assertEquals(new AnchorBounds(1, 0, 0, 0, 3, 50, 1, 0), anchor);
		assertEquals(new CellRange(2, 1, 3, 2), sheet.mergedCells.getAt(2, 1));
		assertEquals("=SUM(A1:A4)", sheet.getCellFormula(0, 3));
		// A1:A4 now holds 1, 4, 5 and 6, so the sum is 16.
		assertEquals(1 + 4 + 5 + 6, sheet.getNumberValue(0, 3), 0);
		assertEquals("=$A$3*2", sheet.getCellFormula(0, 4));
		// $A$3 holds 5, giving 10, and the dollar marks survive the shift.
		assertEquals(10.0, sheet.getNumberValue(0, 4), 0);
		assertEquals("=A3", sheet.getCellFormula(3, 3));
		// The formula cell D6 itself moved to D4, leaving row 5 empty.
		assertNull(sheet.getCell(5, 3));
		assertEquals("=" + other + "A4", book.getSheet(1).getCellFormula(0, 0));
		// Sheet 2 follows too: A6 became A4, which holds 6.
		assertEquals(6.0, book.getSheet(1).getNumberValue(0, 0), 0);
	}

	@Test
	public void referenceToDeletedCellsBecomesRefError() throws Exception {
		CalcDocument book = newBook();
		CalcSheet sheet = book.getSheet(0);
		sheet.setCell(0, 1, Double.valueOf(7));
		sheet.setCellFormula(0, 0, "=B1+1");
		sheet.setCellFormula(1, 0, "=SUM(B1:C1)");

		// Columns B and C go, so B1 and the whole of B1:C1 lie in the deleted cells.
		sheet.removeColumns(1, 2);

		assertEquals("=#REF!+1", sheet.getCellFormula(0, 0));
		assertEquals("=SUM(#REF!)", sheet.getCellFormula(1, 0));
	}

	@Test
	public void deleteColumnsMovesSettingsAndKeepsAbsoluteMarks() throws Exception {
		CalcDocument book = newBook();
		CalcSheet sheet = book.getSheet(0);
		sheet.setColumnWidth(3, 3, 200);
		sheet.setCell(0, 3, Double.valueOf(5));
		sheet.setCellFormula(1, 0, "=$D$1+D1+SUM(A1:E1)");
		com.tf.cvcalc.doc.CVHyperlink kept = new com.tf.cvcalc.doc.CVHyperlink(new CellRange(0, 3, 0, 3));
		sheet.hyperlinkStore.addHyperlink(kept);
		sheet.hyperlinkStore.addHyperlink(new com.tf.cvcalc.doc.CVHyperlink(new CellRange(0, 1, 0, 1)));

		// Only column B goes, so D moves to C with its width, value and hyperlink.
		sheet.removeColumns(1, 1);

		assertEquals(200, sheet.getColumnWidth(2));
		assertEquals(5.0, sheet.getNumberValue(0, 2), 0);
		assertEquals("=$C$1+C1+SUM(A1:D1)", sheet.getCellFormula(1, 0));
		// $C$1 and C1 are both 5, and A1:D1 contains only C1's 5, so 5 + 5 + 5 = 15.
		assertEquals(15.0, sheet.getNumberValue(1, 0), 0);
		assertEquals(1, sheet.hyperlinkStore.size());
		// The hyperlink on B1 lay in the deleted column and is dropped; the one on D1 is the same
		// object, with its range shifted in place.
		assertEquals(new CellRange(0, 2, 0, 2), kept.range);
	}

	@Test
	public void shiftCellsMovesOnlyTheBlocksColumnsOrRows() throws Exception {
		CalcDocument book = newBook();
		CalcSheet sheet = book.getSheet(0);
		sheet.setCell(3, 1, "moves");
		sheet.setCell(3, 2, "stays");
		sheet.setCellFormula(0, 5, "=B4");
		sheet.setCellFormula(1, 5, "=B4:C4");
		sheet.setCellFormula(2, 5, "=C4");
		CalcCell goes = new CalcCell(1, 2, 1, "a", null);
		CalcCell moves = new CalcCell(2, 3, 1, "a", null);
		sheet.addComment(goes, false);
		sheet.addComment(moves, false);
		final java.util.List<Object> removed = new java.util.ArrayList<Object>();
		sheet.addCommentListener(new CommentListener() {
			public void onCommentAdded(Object _comment) {
			}

			public void onCommentRemoved(Object _comment) {
				removed.add(_comment);
			}
		});

		// The column B cells below the deleted block move up two rows, so B4 becomes B2; C4 lies
		// outside the block's column and stays.
		sheet.shiftCellsUp(1, 1, 1, 2);

		assertEquals("moves", sheet.getCellText(1, 1));
		assertNull(sheet.getCell(3, 1));
		assertEquals("stays", sheet.getCellText(3, 2));
		assertEquals("=B2", sheet.getCellFormula(0, 5));
		// B4:C4 spans the moved column B and the fixed column C, so it is left as it is; C4 did
		// not move, so its reference is unchanged too.
		assertEquals("=B4:C4", sheet.getCellFormula(1, 5));
		assertEquals("=C4", sheet.getCellFormula(2, 5));
		// Only the first comment lay in the deleted cells and is reported to the listener; the
		// second moved with its cell to row index 1.
		assertEquals(java.util.Arrays.asList((Object) goes), removed);
		assertEquals(1, moves.row);

		// This time C4 lies in the block whose cells shift left and lands in A4, and F3's
		// reference follows it.
		sheet.shiftCellsLeft(0, 3, 1, 3);

		assertEquals("stays", sheet.getCellText(3, 0));
		assertEquals("=A4", sheet.getCellFormula(2, 5));
	}

	@Test
	public void cutPastedCellsTakeTheirReferencesAlong() throws Exception {
		CalcDocument book = newBook();
		CalcSheet sheet = book.getSheet(0);
		CalcSheet target = book.getSheet(1);
		sheet.setCellFormula(0, 4, "=A1*2");
		sheet.setCellFormula(1, 4, "=SUM(A1:B1)");
		target.setCell(2, 2, Double.valueOf(4));

		// The target cell C3 on sheet 2 already holds 4, so the rewritten reference evaluates to 4
		// × 2 = 8; the test checks only the rewritten references.
		book.removePastedData(new CutPasteRange(sheet, new CellRange(0, 0, 0, 0), target, new CellRange(2, 2, 2, 2), false));

		assertEquals("=" + target.getName() + "!C3*2", sheet.getCellFormula(0, 4));
		assertEquals(8.0, sheet.getNumberValue(0, 4), 0);
		// A1:B1 was only partly cut, so the range keeps pointing at the old cells.
		assertEquals("=SUM(A1:B1)", sheet.getCellFormula(1, 4));
	}
}
