/*
 * Builds a two-sheet workbook in memory and checks the sheet model directly: typed cells and a
 * formula, a merged range, row and column sizes, a global defined name, shared number formats,
 * fonts and cell formats, the row limit for each file kind, and an untouched second sheet.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.ErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Build a workbook with sheets, cells of each kind, merged ranges, sizes, names, styles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildWorkbookTest {

	@Test
	public void buildWorkbook() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		CalcSheet sheet = book.getSheet(0);
		assertSame(book, sheet.getDocument());
		// The sheet name is looked up without regard to case: "sheet2" finds index 1.
		assertEquals(1, book.getSheetIndex("sheet2"));

		sheet.setCell(0, 0, Double.valueOf(12.5));
		sheet.setCell(0, 1, "text");
		sheet.setCell(0, 2, Boolean.TRUE);
		sheet.setCell(0, 3, new ErrorCodes(ErrorCodes.DIV0));
		sheet.setCellFormula(0, 4, "=A1*2");
		assertTrue(sheet.getCell(0, 0).isNumber());
		assertTrue(sheet.getCell(0, 1).isText());
		assertTrue(sheet.getCell(0, 2).isBoolean());
		assertEquals(0x07, sheet.getCell(0, 3).getErrorValue());
		assertTrue(sheet.getCell(0, 4).isFormula());
		// E1 holds A1*2 with A1 = 12.5, so its value is 25, and the formula text is kept as typed.
		assertEquals(Double.valueOf(25), sheet.getValue(0, 4));
		assertEquals("=A1*2", sheet.getCellFormula(0, 4));

		// Zero-based rows 2 to 3 and columns 0 to 2; cell (3, 1) falls inside, (3, 2) maps back to
		// an equal range, and row 4 lies outside.
		sheet.merge(new CellRange(2, 0, 3, 2));
		assertTrue(sheet.isMergedCell(3, 1));
		assertEquals(new CellRange(2, 0, 3, 2), sheet.mergedCells.getAt(3, 2));
		assertFalse(sheet.isMergedCell(4, 1));

		sheet.setRowHeight(5, 600);
		sheet.setColumnWidth(1, 3, 120);
		assertEquals(600, sheet.getRowHeight(5));
		// Rows and columns given no size report the sheet's defaults.
		assertEquals(sheet.getDefaultRowHeight(), sheet.getRowHeight(6));
		assertEquals(120, sheet.getColumnWidth(2));
		assertEquals(sheet.getColumnModel().defaultWidth, sheet.getColumnWidth(4));

		// A scope of -1 makes the name global.
		DefinedName name = book.addDefinedName("Total", "Sheet1!$A$1:$A$3", -1);
		assertTrue(name.global);
		// The upper-case spelling finds "Total" at index 0, so name lookup ignores case.
		assertEquals(0, book.getDefinedNames().indexOf("TOTAL", 0));

		int style = book.addNumberFormatStyle("0.00%");
		sheet.setCell(1, 0, Double.valueOf(0.25), style);
		assertEquals("25.00%", sheet.getCellText(1, 0));
		// Asking again for the same pattern returns the existing style index instead of adding a
		// duplicate; fonts below behave the same, an equal clone getting the index already held.
		assertEquals(style, book.addNumberFormatStyle("0.00%"));
		CellFont bold = new CellFont(book.fonts.defaultFontName, 11f, (byte) 0x38, true, false, (byte) 0, false, (byte) 0);
		int font = book.fonts.addItem(bold);
		assertEquals(font, book.fonts.addItem((CellFont) bold.clone()));
		// A copy of format 0 with only the font changed, so the new style differs from the default
		// in boldness alone.
		CellFormat boldFormat = (CellFormat) book.getCellFormat(0).clone();
		boldFormat.fontIndex = (short) font;
		int boldStyle = book.cellFormats.addFormat(boldFormat);
		sheet.setCell(1, 1, "bold", boldStyle);
		assertTrue(((CellFont) book.fonts.getItem(sheet.getCellFormat(1, 1).fontIndex)).isBold());

		assertEquals(65535, sheet.getMaxRow());
		// The row limit follows the workbook's file kind: last zero-based row 65535 by default,
		// 1048575 once xlsx is set.
		book.xlsx = true;
		assertEquals(1048575, sheet.getMaxRow());

		SheetModel second = book.getSheet(1);
		assertNull(second.getCell(0, 0));
		// An empty sheet has no cells and reports -1 as its last row.
		assertEquals(-1, second.getLastRow());
	}
}
