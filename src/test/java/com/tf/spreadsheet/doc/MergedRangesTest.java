/*
 * Each test builds its own MergedCells or one-sheet CalcDocument, so no state is shared and the
 * tests run in any order. CellRange takes first row, first column, last row and last column, as
 * the selections below read. The assertions pin how adding and shifting rewrite the merge list,
 * how far expandToFit grows a range, the codes SelectionValidator returns, and the pixel box
 * CellGeometry gives an anchor.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.util.CellGeometry;
import com.tf.cvcalc.doc.edit.SelectionValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules merged ranges follow when added, grown over and shifted, and where anchored shapes stand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MergedRangesTest {

	@Test
	public void addingRemovesContainedRanges() {
		MergedCells merged = new MergedCells();
		merged.add(new CellRange(0, 0, 0, 1));
		merged.add(new CellRange(5, 5, 6, 6));
		// A1:C3 holds A1:B1, which was added first, so A1:B1 is dropped: three adds leave two
		// ranges, and A1:B1's index is -1.
		merged.add(new CellRange(0, 0, 2, 2));
		assertEquals(2, merged.toArray().length);
		assertEquals(-1, merged.indexOfRange(new CellRange(0, 0, 0, 1)));
		assertNull(merged.getAt(3, 3));
	}

	@Test
	public void expandToFitFollowsChainsOfOverlaps() {
		MergedCells merged = new MergedCells();
		merged.add(new CellRange(0, 1, 1, 2));
		merged.add(new CellRange(1, 2, 4, 3));
		// A1:B1 overlaps B1:C2, which gives A1:C2; that overlaps C2:D5, which gives A1:D5, so the
		// growth goes on until no merge sticks out.
		CellRange range = merged.expandToFit(new CellRange(0, 0, 0, 1));
		assertEquals(new CellRange(0, 0, 4, 3), range);
	}

	@Test
	public void shiftingRowsMovesOrStretches() {
		MergedCells merged = new MergedCells();
		merged.add(new CellRange(4, 0, 5, 1));
		merged.add(new CellRange(1, 3, 6, 3));
		// A5:B6 lies wholly past row index 3 and moves to A7:B8; D2:D7 straddles that row, so only
		// its end moves, to D2:D9; both keep their list index.
		merged.shiftRows(3, 2);
		assertEquals(0, merged.indexOfRange(new CellRange(6, 0, 7, 1)));
		assertEquals(1, merged.indexOfRange(new CellRange(1, 3, 8, 3)));
	}

	@Test
	public void selectionCuttingMergedCellsAcrossColumns() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.merge(new CellRange(0, 0, 0, 2));
		CellRange cut = new CellRange(0, 1, 5, 1);
		// B1:B6 takes only the middle column of the merge A1:C1, so it cuts the merge across
		// columns but not across rows; A1:C4 holds the whole merge and cuts nothing.
		assertTrue(cut.spansMergedColumns(sheet));
		assertFalse(cut.spansMergedRows(sheet));
		assertFalse(new CellRange(0, 0, 3, 2).spansMergedColumns(sheet));
		assertTrue(new CellRange(0, 0, 0, 2).isMergedCell(sheet));

		// The codes as asserted: 1 for a selection equal to the merge, 3 for one cutting it, -2
		// for the merge plus a second range, and -7 for two ranges overlapping in A4:A5.
		assertEquals(1, SelectionValidator.validateSelection(sheet, new CellRange[] { new CellRange(0, 0, 0, 2) }));
		assertEquals(3, SelectionValidator.validateSelection(sheet, new CellRange[] { cut }));
		assertEquals(-2, SelectionValidator.validateSelection(sheet,
				new CellRange[] { new CellRange(0, 0, 0, 2), new CellRange(0, 5, 0, 7) }));
		assertEquals(-7, SelectionValidator.validateSelection(sheet,
				new CellRange[] { new CellRange(2, 0, 4, 0), new CellRange(3, 0, 5, 0) }));
	}

	@Test
	public void shapeAnchorToPixels() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		SheetModel sheet = book.getSheet(0);
		sheet.setColumnWidth(1, 1, 100);
		// from the middle of B2 to the end of C3 (row 4 at offset 0); rows 17 px, columns 64 px
		AnchorBounds anchor = new AnchorBounds(1, 128, 1, 512, 3, 0, 2, 1024);
		// Column A is 64 px and B is 100, so x = 64 + 50 = 114 and width = 50 + 64 = 114; y = 17 +
		// 8 = 25, and height = 9 left of row 2 + 17 of row 3 = 26.
		assertEquals(new java.awt.Rectangle(114, 25, 114, 26), CellGeometry.computeCellBounds(sheet, new CellBounds2(anchor)));
		sheet.setRowHeight(2, 0);
		sheet.getRow(2).setHidden(true);
		// With row 3 at zero height and hidden, only the 9 px left of row 2 remain.
		assertEquals(9, CellGeometry.computeCellBounds(sheet, new CellBounds2(anchor)).height);
	}
}
