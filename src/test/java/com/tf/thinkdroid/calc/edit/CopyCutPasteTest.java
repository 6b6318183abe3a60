package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 3: copy, cut and paste cells and formats, through the editor's own actions on the book
 * view's selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class CopyCutPasteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private CalcEditorActivity open() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		for (int r = 0; r < 2; r++) {
			sh.createRow(r).createCell(0).setCellValue(r + 1);
		}
		Row row = sh.createRow(2);
		row.createCell(0).setCellFormula("A1+A2");
		Font bold = wb.createFont();
		bold.setBold(true);
		org.apache.poi.ss.usermodel.CellStyle style = wb.createCellStyle();
		style.setFont(bold);
		sh.getRow(0).getCell(0).setCellStyle(style);
		File file = dir.newFile("copy.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.setViewerMode2(false);
		return editor;
	}

	private static void select(CalcEditorActivity editor, int r1, int c1, int r2, int c2) {
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(r1, c1, r2, c2)));
	}

	private static void run(CalcEditorActivity editor, int id) throws Exception {
		editor.getAction(id).action(null);
		idle();
	}

	/** idles the main looper until the background paste (if any) is done and posted back */
	private static void idle() throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static boolean bold(CalcSheet sheet, int row, int col) {
		return sheet.getFont(sheet.getCellFormat(row, col)).isBold();
	}

	@Test
	public void copyCutAndPasteCells() throws Exception {
		CalcEditorActivity editor = open();
		CalcSheet sheet = (CalcSheet) editor.getBook().getActiveSheet();

		select(editor, 0, 0, 2, 0);
		run(editor, R.id.calc_act_copy);
		select(editor, 0, 2, 0, 2);
		run(editor, R.id.calc_act_paste);
		assertEquals(1.0, sheet.getNumberValue(0, 2), 0);
		assertEquals("=C1+C2", sheet.getCellFormula(2, 2));
		assertEquals(3.0, sheet.getNumberValue(2, 2), 0);
		assertTrue(bold(sheet, 0, 2));

		select(editor, 0, 0, 2, 0);
		run(editor, R.id.calc_act_cut);
		select(editor, 4, 1, 4, 1);
		run(editor, R.id.calc_act_paste);
		assertEquals("", sheet.getCellText(0, 0));
		assertEquals(2.0, sheet.getNumberValue(5, 1), 0);
		assertEquals("=B5+B6", sheet.getCellFormula(6, 1));

		// the format painter: the bold of B5 onto C2, whose number stays
		select(editor, 4, 1, 4, 1);
		run(editor, R.id.calc_act_copy_format);
		select(editor, 1, 2, 1, 2);
		assertFalse(bold(sheet, 1, 2));
		run(editor, R.id.calc_act_paste_format);
		assertTrue(bold(sheet, 1, 2));
		assertEquals(2.0, sheet.getNumberValue(1, 2), 0);
	}
}
