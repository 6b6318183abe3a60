/*
 * Builds a one-sheet book with three cells in a wrap-text style and fills a RangeEdit's
 * before-state by hand for rows 1–2 and columns 1–2. The before-state covers the range's cells,
 * its left and right edge columns, and the rows just above and below it. The order is fixed: the
 * before-state is taken first, then the selection is set, the sheet clears the formats, and the
 * after-state is captured last. Undo and redo then swap between those two saved states.
 */
package com.tf.thinkdroid.calc.edit.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.CellSnapshot;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Clear formats as the editor records it: the range's edit saves the cells and the
 * formats on its edges before the sheet clears the formats (as GeneralCEdit.saveBeforeState
 * fills it), saves them again after, and undo / redo put each state back; the edges include
 * places the sheet holds no cell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ClearFormatsUndoTest {

	@Test
	public void clearedFormatsComeBackOnUndoAndGoAgainOnRedo() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		CalcSheet sheet = book.getSheet(0);
		// Works on a clone so format 0 stays the default; cleared cells fall back to index 0.
		CellFormat wrapped = (CellFormat) book.getCellFormat(0).clone();
		wrapped.setWrapText(true);
		int style = book.cellFormats.addFormat(wrapped);
		sheet.setCell(1, 1, Double.valueOf(5), style);
		sheet.setCell(2, 2, "text", style);
		// This cell is on the left edge column, outside the cleared range, and the left-edge save
		// includes it.
		sheet.setCell(1, 0, "left", style);
		CellRange range = new CellRange(1, 1, 2, 2);

		RangeEdit edit = new RangeEdit(sheet, range);
		edit.preCells = new CellSnapshot(sheet, range);
		edit.preLeftFormats = new EdgeFormats(sheet, 1, 2, 0);
		edit.preRightFormats = new EdgeFormats(sheet, 1, 2, 3);
		// Rows 0 and 3 hold no cells, yet their style indexes are still saved. Undo must not
		// create cells there, which the null check after undo confirms.
		edit.m_preAdjTopFormats = new short[] { sheet.getCellStyleIndex(0, 1), sheet.getCellStyleIndex(0, 2) };
		edit.m_preAdjBottomFormats = new short[] { sheet.getCellStyleIndex(3, 1), sheet.getCellStyleIndex(3, 2) };
		edit.m_preMergedRanges = sheet.mergedCells.findOverlapping(range);
		edit.m_preAfm = sheet.getArrayFormulas().subsetIntersecting(range);
		// clearFormats works on the selection, so the range must be selected first; a copy keeps
		// the edit's own range apart from the selection's.
		sheet.getSelection().setRange(range.copy(), false);
		sheet.clearFormats();
		// Taken after the clear, this is the state redo puts back.
		edit.capturePostState();
		assertEquals(0, sheet.getCellStyleIndex(1, 1));

		edit.undo();
		assertEquals(style, sheet.getCellStyleIndex(1, 1));
		assertEquals(style, sheet.getCellStyleIndex(2, 2));
		// Only formats are cleared and restored, so the value 5 survives both steps.
		assertEquals(5, sheet.getNumberValue(1, 1), 0);
		assertEquals(style, sheet.getCellStyleIndex(1, 0));
		assertNull(sheet.getCell(0, 1));

		edit.redo();
		assertEquals(0, sheet.getCellStyleIndex(1, 1));
		assertEquals("text", sheet.getCell(2, 2).getTextValue());
	}
}
