/*
 * Each case works on the model classes directly, with no editor, and checks one rule. It builds
 * cell, column or row data in a fresh CalcDocument or in a standalone ColumnModel, SelectionRange,
 * RangeGroup or RowInfos, then makes one edit call and asserts what changed and what did not. Cell
 * coordinates are zero-based (row, column) pairs. Row heights are stored in twentieths of a point,
 * as the checks 300 = 15 points and 12 points = 240 show.
 */
package com.tf.calc.doc.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.ArrayFormulaRecord;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.BookModelContext;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnInfo;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.RowInfos;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.IndexRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The model rules the editor's clear, paste, hide and size edits rest on: what clearing contents,
 * formats or all takes from the selected cells and what it leaves, which rows and columns of a
 * copied block held cells, its merged ranges moved to the paste place, column settings reset or
 * dropped over part of a run and carried as COLINFO flags, rows and columns of a selection
 * hidden, shown and sized, rows saved and put back by an undo, the format a row or column gives
 * its cells, whole-row and whole-column selections, a rule group met by an inserted range, shape
 * corners ordered along an axis, and
 * the saved-with filter read back from the book's context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SheetEditRulesTest {

	@Test
	public void usedRowsAndColumnsOfACopiedBlock() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.setCell(3, 4, "a");
		sheet.setCell(3, 6, "b");
		sheet.setCell(5, 5, Double.valueOf(1));
		sheet.setCell(9, 9, "outside");
		sheet.mergedCells.add(new CellRange(4, 4, 4, 5));

		// The block covers sheet rows 2 to 6 and columns 3 to 7, so (9,9) lies outside it.
		ClonedRange clone = new ClonedRange(sheet, new CellRange(2, 3, 6, 7));
		IndexRange rows = clone.getUsedRowRange();
		assertEquals(3, rows.start);
		// Used rows come back as sheet rows: cells lie on rows 3 and 5, and row 4 holds only the
		// merge.
		assertEquals(5, rows.end);

		IndexRange cols = new IndexRange(0, -1);
		assertTrue(clone.getUsedColumns(1, cols));
		assertEquals(1, cols.start);
		// Here the argument and the result are relative to the block: its row 1 is sheet row 3,
		// and cells at sheet columns 4 and 6, measured from first column 3, give 1 to 3.
		assertEquals(3, cols.end);
		assertFalse(clone.getUsedColumns(2, cols));
		// Block row 2 is sheet row 4, which holds no cell, so false comes back and cols keeps its
		// earlier end.
		assertEquals(3, cols.end);

		// The merge (4,4)-(4,5) is (2,1)-(2,2) within the block; moved to a paste place at (10,20)
		// it becomes (12,21)-(12,22).
		assertArrayEquals(new CellRange[] { new CellRange(12, 21, 12, 22) }, clone.getMergedRangesAt(10, 20));

		assertTrue(rows.contains(4, 5));
		assertFalse(rows.contains(4, 6));
		// contains(a, b) checks that all of a to b lies within 3 to 5: 4 to 5 does, while 4 to 6
		// and 2 to 2 do not.
		assertFalse(rows.contains(2, 2));

		IndexRange none = new ClonedRange(sheet, new CellRange(20, 0, 30, 3)).getUsedRowRange();
		assertEquals(0, none.length());
		// An empty block gives a range of length 0 whose end is -1.
		assertEquals(-1, none.end);
	}

	@Test
	public void columnSettingsResetAndDroppedInsideARun() {
		ColumnModel columns = new ColumnModel();
		columns.setColumnWidth(2, 8, 100);
		// Columns 2 to 8 start as one run, width 100 and hidden.
		columns.setHidden(2, 8, true);

		columns.resetColumns((short) 4, new IndexRange(4, 5));
		ColumnInfo reset = columns.getColumnInfo(4);
		assertEquals(columns.defaultWidth, reset.getWidth());
		assertEquals(4, reset.getStyleIndex());
		assertFalse(reset.isHidden());
		// Columns 4 and 5 now form their own info, with default width, style 4 and shown, while
		// columns 3 and 6 keep the old run's settings on either side.
		assertEquals(5, reset.getLastIndex());
		assertEquals(100, columns.getColumnWidth(3));
		assertTrue(columns.isHidden(6));

		columns.removeColumnInfo(null, new IndexRange(7, 7));
		assertNull(columns.getColumnInfo(7));
		// Removing the info for column 7 alone leaves column 8 still hidden, so the run is split
		// rather than dropped whole.
		assertTrue(columns.isHidden(8));

		int before = columns.size();
		// IndexRange(0, -1) is empty, so nothing is reset and no info is added.
		columns.resetColumns((short) 1, new IndexRange(0, -1));
		assertEquals(before, columns.size());
	}

	@Test
	public void columnFlagsAsColinfoOptions() {
		ColumnInfo info = new ColumnInfo(0, 0, 10);
		info.setHidden(true);
		info.setOutlineLevel(3);
		info.setCollapsed(true);
		// getOptions packs the three settings made above into one word, and setOptions below
		// unpacks another word into the getters.
		assertEquals(0x1301, info.getOptions());

		ColumnInfo copy = new ColumnInfo(1, 1, 10);
		copy.setOptions(0x0206);
		assertFalse(copy.isHidden());
		assertTrue(copy.isCustomWidth());
		assertTrue(copy.isBestFit());
		assertEquals(2, copy.getOutlineLevel());
		assertFalse(copy.isCollapsed());
	}

	@Test
	public void wholeRowAndColumnSelections() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		int maxRow = book.getGridLimits().getMaxRow();
		int maxCol = book.getGridLimits().getMaxCol();

		// Rows 2 to 4 across columns 0 to maxCol span every column, which makes them entire rows.
		SelectionRange rows = new SelectionRange(new CellRange(2, 0, 4, maxCol));
		assertTrue(rows.isEntireRow(sheet));
		assertFalse(rows.isEntireColumn(sheet));

		SelectionRange mixed = new SelectionRange(new CellRange(1, 1, 2, 2));
		mixed.addRange(new CellRange(0, 3, maxRow, 3));
		// A partial range plus one column range from row 0 to maxRow still counts as
		// entire-column.
		assertTrue(mixed.isEntireColumn(sheet));
		assertFalse(mixed.isEntireRow(sheet));

		SelectionRange all = new SelectionRange();
		all.setAllSelected(sheet);
		// After setRange the selection is a 6 × 6 block and no longer entire-row.
		all.setRange(new CellRange(0, 0, 5, 5), false);
		assertFalse(all.isEntireRow(sheet));
	}

	@Test
	public void savedFilterReadBackFromTheBookContext() {
		CalcDocument book = new CalcDocument();
		// The context is built around the book, and values set on it are read back through
		// book.getModelContext(), as the next lines check.
		BookModelContext context = new BookModelContext(book);
		// With nothing stored, getInt returns the default passed in.
		assertEquals(254, book.getModelContext().getInt("int FilterID", 254));
		context.setAttribute("int FilterID", Integer.valueOf(251));
		context.setAttribute("Active", Boolean.TRUE);
		assertEquals(251, book.getModelContext().getInt("int FilterID", 254));
		// "Active" holds a Boolean, so getInt falls back to its default 7, while getAttribute
		// returns the Boolean itself.
		assertEquals(7, book.getModelContext().getInt("Active", 7));
		assertEquals(Boolean.TRUE, book.getModelContext().getAttribute("Active"));
	}

	@Test
	public void rowsAndColumnsOfASelectionHiddenShownAndSized() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.setRowHeight(3, 300);
		SelectionRange selection = new SelectionRange(new CellRange(1, 1, 3, 2));
		selection.addRange(new CellRange(6, 5, 6, 5));

		// Hiding works per selected row: rows 1 to 3 come from the first range and row 6 from the
		// second; row 4 lies between them and stays shown.
		sheet.setRowsHidden(selection, true);
		assertTrue(sheet.isRowHidden(2));
		assertTrue(sheet.isRowHidden(6));
		assertFalse(sheet.isRowHidden(4));
		// A hidden row reports a height of 0 points, yet its stored 300 is kept.
		assertEquals(0, sheet.getRowHeightInPoints(3), 0);
		sheet.setRowsHidden(new SelectionRange(new CellRange(0, 0, 3, 0)), false);
		assertFalse(sheet.isRowHidden(2));
		assertTrue(sheet.isRowHidden(6));
		// Showing row 3 brings back its 300 units, that is 15 points; row 6 was outside the shown
		// range and stays hidden.
		assertEquals(15, sheet.getRowHeightInPoints(3), 0);

		int defaultHeight = sheet.getDefaultRowHeight();
		sheet.getSelection().setRanges(new CellRange[] { new CellRange(1, 0, 2, 0), new CellRange(9, 4, 9, 4) });
		// 18.5 points goes to rows 1, 2 and 9 of the selection, and row 4, not selected, keeps the
		// default height.
		sheet.setSelectedRowHeight(18.5);
		assertEquals(18.5, sheet.getRowHeightInPoints(2), 0);
		assertEquals(18.5, sheet.getRowHeightInPoints(9), 0);
		assertEquals(defaultHeight, sheet.getRowHeight(4));
		sheet.getSelection().setRange(new CellRange(0, 1, book.getGridLimits().getMaxRow(), 1), false);
		// A selection spanning every row of column 1 sets all rows and the default height too,
		// with 12 points stored as 240.
		sheet.setSelectedRowHeight(12);
		assertEquals(240, sheet.getRowHeight(4));
		assertEquals(240, sheet.getRowHeight(9));
		assertEquals(240, sheet.getDefaultRowHeight());

		ColumnModel columns = sheet.getColumnModel();
		// Column edits take the selection's columns, 1 to 2 from the first range and 5 from the
		// second, and leave 3 and 4 alone.
		columns.setColumnWidth(selection, 90);
		columns.setHidden(selection, true);
		assertEquals(90, columns.getColumnWidth(2));
		assertEquals(90, columns.getColumnWidth(5));
		assertEquals(columns.defaultWidth, columns.getColumnWidth(3));
		assertTrue(columns.isHidden(1));
		assertFalse(columns.isHidden(4));
	}

	@Test
	public void rowsSavedAndPutBack() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.setCell(2, 1, "before");
		sheet.setRowHeight(2, 400);

		RowInfos saved = new RowInfos();
		// The empty RowInfos reports Integer.MAX_VALUE and -1 as its first and last index, so any
		// put moves both.
		assertEquals(Integer.MAX_VALUE, saved.firstIndex());
		assertEquals(-1, saved.lastIndex());
		// A clone is stored, so later edits to the sheet's row do not reach the saved copy, as the
		// "before" check below confirms.
		saved.put(2, (RowInfo) sheet.getRow(2).clone());
		sheet.setCell(2, 1, "after");
		sheet.setCell(2, 3, "added");
		sheet.getRow(2).setHeight(100);

		// Putting back a clone replaces the whole row: the added D3 cell disappears and the height
		// returns to 400.
		sheet.setRow(2, (RowInfo) saved.get(2).clone());
		assertEquals("before", sheet.getCell(2, 1).getTextValue());
		assertNull(sheet.getCell(2, 3));
		assertEquals(400, sheet.getRowHeight(2));
		sheet.setCell(2, 1, "again");
		// The saved copy still reads "before" after the sheet row changed again.
		assertEquals("before", saved.get(2).getCell(1).getTextValue());

		// No row was saved under 5, and setting what get(5) returns removes row 2.
		sheet.setRow(2, saved.get(5));
		assertNull(sheet.getRow(2));
		assertEquals(2, saved.firstIndex());
		// Both bounds are now 2, the only index put.
		assertEquals(2, saved.lastIndex());
	}

	@Test
	public void formatsRowsAndColumnsGiveTheirCells() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.setDefaultCellFormatIndex((short) 15);
		sheet.getColumnModel().addColumn(new ColumnInfo(3, 4, 80, 21));
		sheet.getOrCreateRow(6).setStyleIndex(22);
		sheet.getOrCreateRow(7);

		assertEquals(21, sheet.getColumnStyle(4));
		// Column 5 has no info and falls back to the sheet's default format 15.
		assertEquals(15, sheet.getColumnStyle(5));
		assertEquals(22, sheet.getRowStyle(6));
		assertEquals(0, sheet.getRowStyle(7));
		// Rows do not take that default: a row without a style, or no row at all, gives 0.
		assertEquals(0, sheet.getRowStyle(8));
	}

	@Test
	public void ruleGroupMetByAnInsertedRange() {
		RangeGroup group = new RangeGroup();
		group.add(new CellRange(0, 0, 1, 1));
		group.add(new CellRange(5, 5, 6, 6));
		// The range covering rows 6 to 8 and columns 2 to 5 touches the second member at row 6,
		// column 5.
		assertTrue(group.overlaps(new CellRange(6, 2, 8, 5)));
		// Rows 2 to 4 lie between the members' rows 0 to 1 and 5 to 6, so nothing is met even
		// though the columns span 0 to 9.
		assertFalse(group.overlaps(new CellRange(2, 0, 4, 9)));
		// remove() returns the range it took out.
		assertEquals(new CellRange(0, 0, 1, 1), group.remove(0));
		assertFalse(group.overlaps(new CellRange(0, 0, 0, 0)));
		assertEquals(1, group.size());
	}

	@Test
	public void clearContentsFormatsAndAll() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet sheet = book.getSheet(0);
		sheet.setDefaultCellFormatIndex((short) 15);
		sheet.setCell(0, 0, Double.valueOf(4), 15);
		sheet.setCell(0, 1, "bold", 20);
		sheet.setCell(0, 3, "kept", 20);
		sheet.setCellFormula(2, 0, "=A1+1");
		sheet.getArrayFormulas().add(new ArrayFormulaRecord(new CellRange(0, 0, 0, 1), new byte[] { 1 }));
		sheet.getArrayFormulas().add(new ArrayFormulaRecord(new CellRange(0, 1, 0, 3), new byte[] { 1 }));
		// The selection A1:B2 covers A1 and B1 but not D1 or the formula in A3.
		sheet.getSelection().setRange(new CellRange(0, 0, 1, 1), false);

		sheet.clearContents();
		assertNull(sheet.getCell(0, 0));
		// A1's style equals the sheet default 15, so nothing is left to keep and the cell goes; B1
		// keeps its style 20 as a blank cell.
		assertTrue(sheet.getCell(0, 1).isBlank());
		assertEquals(20, sheet.getCellStyleIndex(0, 1));
		assertEquals("kept", sheet.getCell(0, 3).getTextValue());
		// A3 is outside the selection and stays a formula; with A1 empty it recomputes to 0 + 1.
		assertEquals(1.0, ((Double) sheet.getValue(2, 0)).doubleValue(), 0);
		// Only one of the two array formulas is left.
		assertEquals(1, sheet.getArrayFormulas().size());

		sheet.setCell(0, 0, Double.valueOf(7), 21);
		sheet.clearFormats();
		assertNull(sheet.getCell(0, 1));
		// clearFormats returns A1 to the default style 15 but keeps its value, and the blank B1,
		// left with nothing, is removed.
		assertEquals(15, sheet.getCellStyleIndex(0, 0));
		assertEquals(7, sheet.getCell(0, 0).getNumberValue(), 0);

		sheet.hyperlinkStore.addHyperlink(new CVHyperlink(new CellRange(0, 3, 0, 3)));
		sheet.hyperlinkStore.addHyperlink(new CVHyperlink(new CellRange(5, 5, 5, 5)));
		SelectionRange right = new SelectionRange(new CellRange(0, 2, 0, 3));
		// clearAll on C1:D1 takes D1's value and its hyperlink; the hyperlink on F6 and the cell
		// A1, both outside the range, stay.
		sheet.clearAll(right);
		assertNull(sheet.getCell(0, 3));
		assertNull(sheet.hyperlinkStore.getHyperlink(0, 3));
		assertEquals(1, sheet.hyperlinkStore.size());
		assertEquals(7, sheet.getCell(0, 0).getNumberValue(), 0);
	}

	@Test
	public void shapeCornersOrderedAlongAnAxis() {
		// Within one index the offset goes up to 1023 on the false axis and 255 on the true axis,
		// yet stays below the next index's start.
		assertTrue(AnchorBounds.toPosition(2, 1023, false) < AnchorBounds.toPosition(3, 0, false));
		assertTrue(AnchorBounds.toPosition(2, 255, true) < AnchorBounds.toPosition(3, 0, true));
		// On the false axis one index spans exactly 1024 offset units.
		assertEquals(AnchorBounds.toPosition(4, 0, false) - AnchorBounds.toPosition(3, 0, false),
				AnchorBounds.toPosition(3, 1024, false) - AnchorBounds.toPosition(3, 0, false));
		// On the true axis each index spans 256 units: 1000 × 256 + 10 = 256010.
		assertEquals(256 * 1000 + 10, AnchorBounds.toPosition(1000, 10, true));
	}
}
