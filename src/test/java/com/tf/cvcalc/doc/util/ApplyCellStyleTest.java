/*
 * Checks that a CellStyleApplier writes its pending font, alignment, border, fill, number-format
 * and indent changes into the format of each selected cell when applyToSelection runs. The setters
 * take their arguments as flag and value pairs. In the italic-only case bold is left as it was, so
 * only flagged parts change. Outline borders go only on the outer edges of the block, and whole
 * rows or columns style their row or column record as well as their cells.
 */
package com.tf.cvcalc.doc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.ShortPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Applying a style to cells: what the editor sets on a CellStyleApplier reaches the selected
 * cells' formats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplyCellStyleTest {

	private static CalcSheet newSheet() {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		return book.getSheet(0);
	}

	/**
	 * Makes the range the sheet's selection first, then builds an applier on that sheet.
	 */
	private static CellStyleApplier select(CalcSheet sheet, CellRange range) {
		sheet.getSelection().setRange(range, false);
		return new CellStyleApplier(sheet);
	}

	@Test
	public void applyStyleToCells() {
		CalcSheet sheet = newSheet();
		sheet.setCell(1, 1, Double.valueOf(0.25));
		sheet.setCell(2, 2, "text");
		// The block is rows 1 to 2 and columns 1 to 2; the border asserts read its top-left corner
		// (1,1) and bottom-right corner (2,2).
		CellStyleApplier applier = select(sheet, new CellRange(1, 1, 2, 2));
		applier.setFont(false, (byte) 0, true, "Arial", true, 14f, false, (byte) 0, true, true, false, false, false,
				false, false, false, false);
		// centred, vertically centred, wrapped
		applier.setAlignment(true, 0x1000000, false, (byte) 0, true, 0x100000, false, false, true, true, false, false,
				false, (short) 0);
		// an outline of thin borders in colour 8 (colour, then style, for each side)
		applier.setBorderStyles(true, (byte) 8, (byte) 1, true, (byte) 8, (byte) 1, true, (byte) 8, (byte) 1, true,
				(byte) 8, (byte) 1, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
				false, (byte) 0);
		// a solid fill in colour 13
		applier.setTextDirection(true, (byte) 9, true, (byte) 13, true, (byte) 1);
		// addFormat returns the index of the number format; with it, 0.25 shows as 25.00%.
		applier.setNumFormat((short) sheet.getBook().formats.addFormat("0.00%"));
		applier.applyToSelection();

		CellFormat topLeft = sheet.getCellFormat(1, 1);
		CellFont font = sheet.getFont(topLeft);
		assertTrue(font.isBold());
		assertEquals(14f, font.size, 0f);
		assertEquals("Arial", font.name);
		// Masking attributes with these constants gives back exactly the values passed to
		// setAlignment.
		assertEquals(0x1000000, topLeft.attributes & 0x3f800000);
		assertEquals(0x100000, topLeft.attributes & 0x780000);
		assertTrue(topLeft.isWrapText());
		// Outline borders: the top-left cell gets top and left only, and the bottom-right cell
		// gets bottom and right.
		assertEquals(1, topLeft.topStyle);
		assertEquals(8, topLeft.topColor);
		assertEquals(1, topLeft.leftStyle);
		assertEquals(0, topLeft.rightStyle);
		assertEquals(0, topLeft.bottomStyle);
		assertEquals(1, topLeft.fillPattern);
		assertEquals(13, topLeft.clrBtnForegroundColor);
		assertEquals("25.00%", sheet.getCellText(1, 1));

		CellFormat bottomRight = sheet.getCellFormat(2, 2);
		assertEquals(1, bottomRight.bottomStyle);
		assertEquals(1, bottomRight.rightStyle);
		assertEquals(0, bottomRight.topStyle);
		// an empty cell of the block takes the style too
		assertTrue(sheet.getFont(sheet.getCellFormat(2, 1)).isBold());
		assertFalse(sheet.getFont(sheet.getCellFormat(0, 0)).isBold());
	}

	@Test
	public void indentStepsKeepLeftOrRightAndDropRotation() {
		CalcSheet sheet = newSheet();
		// The default format is cloned before rotating, so the format at index 0 itself is left as
		// it was.
		CellFormat rotated = (CellFormat) sheet.getCellFormatByIndex(0).clone();
		rotated.rotation = 45;
		sheet.setCell(0, 0, "a", sheet.getBook().cellFormats.addFormat(rotated));
		CellStyleApplier increase = select(sheet, new CellRange(0, 0, 0, 0));
		increase.setWrapOffset((byte) 1);
		// Applying twice adds the offset twice, so the indent goes from 0 to 2; indenting also
		// sets the alignment field to 0x800000 and clears the rotation of 45.
		increase.applyToSelection();
		increase.applyToSelection();
		CellFormat format = sheet.getCellFormat(0, 0);
		assertEquals(2, format.getIndent());
		assertEquals(0x800000, format.attributes & 0x3f800000);
		assertEquals(0, format.getRotation());
		CellStyleApplier decrease = select(sheet, new CellRange(0, 0, 0, 0));
		decrease.setWrapOffset((byte) -1);
		// A negative offset steps the indent back, from 2 to 1.
		decrease.applyToSelection();
		assertEquals(1, sheet.getCellFormat(0, 0).getIndent());

		// cells that are all right-aligned stay right-aligned
		CellStyleApplier right = select(sheet, new CellRange(1, 0, 2, 0));
		// Right alignment is set first, so the next indent keeps 0x2000000 instead of switching to
		// 0x800000.
		right.setAlignment(true, 0x2000000, false, (byte) 0, false, 0, false, false, false, false, false, false,
				false, (short) 0);
		right.applyToSelection();
		CellStyleApplier indent = select(sheet, new CellRange(1, 0, 2, 0));
		indent.setWrapOffset((byte) 1);
		indent.applyToSelection();
		assertEquals(1, sheet.getCellFormat(2, 0).getIndent());
		assertEquals(0x2000000, sheet.getCellFormat(2, 0).attributes & 0x3f800000);
	}

	@Test
	public void richTextRunsFollowTheCellFont() {
		CalcSheet sheet = newSheet();
		sheet.setCell(0, 0, "plain bold");
		CellFont bold = (CellFont) sheet.getBook().fonts.getFont(0).clone();
		bold.setBold(true);
		short boldIndex = (short) sheet.getBook().fonts.addFont(bold);
		// Two runs: from character 0 in font 0, and from character 6, the word bold, in the bold
		// font.
		sheet.setCell(0, 0, new ShortPair[] { new ShortPair((short) 0, (short) 0), new ShortPair((short) 6, boldIndex) });
		CellStyleApplier applier = select(sheet, new CellRange(0, 0, 0, 0));
		// italic only
		applier.setFont(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, true, true, false,
				false, false, false, false);
		// Italic is merged into each run's font, not put in its place, so the bold run stays bold.
		applier.applyToSelection();

		ShortPair[] runs = sheet.getTextRuns(0, 0);
		assertEquals("plain bold", sheet.getCellText(0, 0));
		assertEquals(2, runs.length);
		CellFont first = sheet.getBook().fonts.getFont(runs[0].format);
		CellFont second = sheet.getBook().fonts.getFont(runs[1].format);
		assertTrue(first.isItalic());
		assertFalse(first.isBold());
		assertTrue(second.isItalic());
		assertTrue(second.isBold());
	}

	@Test
	public void wholeRowsAndColumnsStyleTheirRecordsAndCells() {
		CalcSheet sheet = newSheet();
		sheet.setCell(3, 2, "x");
		sheet.setCell(5, 4, "y");
		// Row 5 from column 0 to getMaxColumn is a whole row, so both the cell (5,4) and the row's
		// style record get italic and the top border.
		CellStyleApplier row = select(sheet, new CellRange(5, 0, 5, sheet.getMaxColumn()));
		row.setFont(false, (byte) 0, false, null, false, 0f, false, (byte) 0, false, false, true, true, false,
				false, false, false, false);
		row.setBorderStyles(false, (byte) 0, (byte) 0, true, (byte) 8, (byte) 2, false, (byte) 0, (byte) 0, false,
				(byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0,
				false, (byte) 0);
		row.applyToSelection();
		assertTrue(sheet.getFont(sheet.getCellFormat(5, 4)).isItalic());
		assertEquals(2, sheet.getCellFormat(5, 4).topStyle);
		assertTrue(sheet.getFont(sheet.getCellFormatByIndex(sheet.getRowStyle(5))).isItalic());
		// the row's cells from the first column on, none before it
		assertEquals(0, sheet.getRow(5).getFirstCol());

		// Columns 2 to 3 over every row: cell (3,2) and column 3's record turn bold, while cell
		// (5,4) stays not bold and column 4 keeps style 0.
		CellStyleApplier columns = select(sheet, new CellRange(0, 2, sheet.getMaxRow(), 3));
		columns.setFont(false, (byte) 0, false, null, false, 0f, false, (byte) 0, true, true, false, false, false,
				false, false, false, false);
		columns.applyToSelection();
		assertTrue(sheet.getFont(sheet.getCellFormat(3, 2)).isBold());
		assertTrue(sheet.getFont(sheet.getCellFormatByIndex(sheet.getColumnStyle(3))).isBold());
		assertFalse(sheet.getFont(sheet.getCellFormat(5, 4)).isBold());
		assertEquals(0, sheet.getColumnStyle(4));
	}
}
