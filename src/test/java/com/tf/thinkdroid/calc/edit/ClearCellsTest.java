/*
 * Writes a four-row book of bold cells with POI, opens it in the editor and clears the A and B
 * cells of each row with a different clear item, then checks what stays in each row. A second test
 * adds a comment to a cell, clears it with clear all, and undoes the clear. clear always selects
 * columns A and B of one row, goes through the action bar's Edit, the tools tab and the item, and
 * then advances the main looper half a second. The asserts read the sheet only after that.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a book of bold cells, each row's two cells selected and cleared with one of the clear
 * items of the popup's tools tab (Edit on the action bar): the contents (the bold stays), the
 * formats (the values stay), all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class ClearCellsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void clearContentsFormatsAll() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.editor(boldBook(dir.newFile("bold.xlsx")));
		// Leaves viewer mode first, so the clear items edit the sheet.
		if (editor.viewerMode) {
			editor.setViewerMode(false);
		}
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		// This is the default format's index; each cell's style index is compared with it to tell
		// whether the bold format stayed.
		int plain = sheet.getDefaultCellFormatIndex();

		// Row 1 (a, 2): clear contents removes both values, and B1 keeps its non-default bold
		// style.
		clear(editor, 0, R.id.calc_act_clear_content);
		assertNull(sheet.getValue(0, 0));
		assertNull(sheet.getValue(0, 1));
		assertTrue(sheet.getCellStyleIndex(0, 1) != plain);

		// Row 2 (b, 4): clear formats leaves the text and the number, and puts B2 back on the
		// default format.
		clear(editor, 1, R.id.calc_act_clear_format);
		assertEquals("b", sheet.getCellText(1, 0));
		assertEquals(4, sheet.getNumberValue(1, 1), 0);
		assertEquals(plain, sheet.getCellStyleIndex(1, 1));

		// Row 3: clear all removes the cells themselves, so getCell returns null. Row 4 still has
		// d in its bold format, which shows the clear stayed in its own row.
		clear(editor, 2, R.id.calc_act_clear_all);
		assertNull(sheet.getCell(2, 0));
		assertNull(sheet.getCell(2, 1));
		assertEquals("d", sheet.getCellText(3, 0));
		assertFalse(sheet.getCellStyleIndex(3, 0) == plain);
	}

	/** Clear all takes the comment of the active cell with the cells; undo brings it back. */
	@Test
	public void clearAllTakesTheComment() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.editor(boldBook(dir.newFile("bold.xlsx")));
		if (editor.viewerMode) {
			editor.setViewerMode(false);
		}
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		// CellRange(2, 0, 2, 0) selects only A3, so the comment action puts its comment there.
		sheet.getSelection().setRange(new CellRange(2, 0, 2, 0), false);
		// Runs the comment action and holds until A3 has a comment.
		UndoRedoEditsTest.run(editor, R.id.calc_act_comment, () -> sheet.getComment(2, 0) != null);
		clear(editor, 2, R.id.calc_act_clear_all);
		assertNull(sheet.getComment(2, 0));
		// Undo has to bring back both the comment and A3's text c.
		UndoRedoEditsTest.run(editor, R.id.calc_act_undo, () -> sheet.getComment(2, 0) != null);
		assertEquals("c", sheet.getCellText(2, 0));
	}

	/** selects the row's cells A and B and presses the clear item of the popup's tools tab */
	static void clear(CalcEditorActivity editor, int row, int action) {
		CalcEditorScreens.select(editor, row, 0, row, 1);
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, action);
		// idleFor moves the main looper's clock on 500 ms, so the work the clear posted, delayed
		// work included, runs before the caller's asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** rows 1 to 4: a bold text and a bold number (a 2, b 4 ...) */
	static File boldBook(File file) throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			// One bold font and one style are shared by all eight cells.
			Font bold = book.createFont();
			bold.setBold(true);
			CellStyle style = book.createCellStyle();
			style.setFont(bold);
			XSSFSheet sheet = book.createSheet("Sheet1");
			for (int r = 0; r < 4; r++) {
				Row row = sheet.createRow(r);
				// Row r gets the letter 'a' + r and the number 2 * (r + 1): a 2, b 4, c 6, d 8.
				row.createCell(0).setCellValue(String.valueOf((char) ('a' + r)));
				row.createCell(1).setCellValue(2 * (r + 1));
				row.getCell(0).setCellStyle(style);
				row.getCell(1).setCellStyle(style);
			}
			book.write(out);
		}
		return file;
	}
}
