/*
 * Drives the editor's copy, cut, paste and format painter on small books (a CSV written to disk
 * and two .xls books built with POI), then checks cell text, formulas, values and bold fonts.
 * Actions are reached either through the selection's context menu or by calling the action with
 * null params. Paste runs as a task under a progress dialog, so every paste is followed by pasted.
 * pasted polls until that dialog has closed and the expected result holds, because checks made
 * right after the action would see the sheet before the paste.
 */
package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.select;
import static com.tf.thinkdroid.calc.CalcEditorScreens.waitFor;
import static com.tf.thinkdroid.calc.edit.view.ContextMenuTest.pressContextItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Copy, cut and paste cells and formats in the editor started on a file from the
 * launcher: copy, cut and paste from the selection's context menu; the paste rules and the
 * format painter (copy format, paste format).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class CopyCutPasteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void copyThenCutAndPasteCells() throws Exception {
		File file = dir.newFile("prices.csv");
		// The rows are a header, apple 3 and pear 5, with CRLF endings; A holds the item and B the
		// price.
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		final CalcEditorActivity editor = CalcEditorScreens.editor(file);
		final CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		// each through the selection's context menu
		select(editor, 1, 1, 2, 1);
		// Copies B2:B3 (3 and 5) and pastes with D2 as the top-left cell, so D2 gets 3 and D3 gets
		// 5. The source stays as it was.
		pressContextItem(editor, R.id.calc_act_copy);
		select(editor, 1, 3, 1, 3);
		pressContextItem(editor, R.id.calc_act_paste);
		// The wait is on D3, the last cell of the pasted block.
		pasted(() -> "5".equals(sheet.getCellText(2, 3)));
		assertEquals("3", sheet.getCellText(1, 3));
		assertEquals("3", sheet.getCellText(1, 1));

		select(editor, 1, 0, 1, 0);
		// Cutting A2 (apple) and pasting it at F1 leaves A2 empty, so the cut moved the cell
		// rather than copying it.
		pressContextItem(editor, R.id.calc_act_cut);
		select(editor, 0, 5, 0, 5);
		pressContextItem(editor, R.id.calc_act_paste);
		pasted(() -> "apple".equals(sheet.getCellText(0, 5)));
		assertEquals("", sheet.getCellText(1, 0));
	}

	/** Waits until the paste's task has ended (its progress dialog closed), then for what it should have done. */
	private static void pasted(Callable<Boolean> done) {
		// The latest dialog is the paste's progress dialog, and done is only called once that
		// dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && done.call());
	}

	private static boolean bold(CalcSheet sheet, int row, int col) {
		// Bold is read from the font of the cell's format, not from its value.
		return sheet.getFont(sheet.getCellFormat(row, col)).isBold();
	}

	/**
	 * A pasted copy's formula points at the cells beside it and keeps the cell's format; a cut
	 * block's formula keeps pointing at the cells it moved with (the paste threw after the cells
	 * moved, before the references followed); the format painter carries only the format.
	 */
	@Test
	public void formulasAndFormatsGoWithThePastedCells() throws Exception {
		// Sheet S: A1 is 1 and bold, A2 is 2, A3 is =A1+A2.
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		sh.createRow(0).createCell(0).setCellValue(1);
		sh.createRow(1).createCell(0).setCellValue(2);
		sh.createRow(2).createCell(0).setCellFormula("A1+A2");
		Font font = wb.createFont();
		font.setBold(true);
		CellStyle style = wb.createCellStyle();
		style.setFont(font);
		sh.getRow(0).getCell(0).setCellStyle(style);
		File file = dir.newFile("copy.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		final CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.setViewerMode(false);
		final CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 0, 0, 2, 0);
		// Copying A1:A3 to C1 shifts the formula two columns, so A1+A2 becomes C1+C2, which is 1 +
		// 2 = 3. C1 also takes A1's bold.
		editor.getAction(R.id.calc_act_copy).action(null);
		select(editor, 0, 2, 0, 2);
		editor.getAction(R.id.calc_act_paste).action(null);
		pasted(() -> "=C1+C2".equals(sheet.getCellFormula(2, 2)) && sheet.getNumberValue(2, 2) == 3.0);
		assertTrue(bold(sheet, 0, 2));

		select(editor, 0, 0, 2, 0);
		// Cutting A1:A3 to B5 puts the formula in B7, and it follows its cells to B5+B6. B6 holds
		// the 2 that was in A2.
		editor.getAction(R.id.calc_act_cut).action(null);
		select(editor, 4, 1, 4, 1);
		editor.getAction(R.id.calc_act_paste).action(null);
		pasted(() -> "=B5+B6".equals(sheet.getCellFormula(6, 1)));
		assertEquals(2.0, sheet.getNumberValue(5, 1), 0);

		select(editor, 4, 1, 4, 1);
		// Copies B5's format (the bold carried over from A1) and pastes it onto C2. C2 turns bold
		// and keeps the value 2 from the first paste.
		editor.getAction(R.id.calc_act_copy_format).action(null);
		select(editor, 1, 2, 1, 2);
		assertFalse(bold(sheet, 1, 2));
		editor.getAction(R.id.calc_act_paste_format).action(null);
		// The format paste is also polled rather than read at once.
		waitFor(() -> bold(sheet, 1, 2));
		assertEquals(2.0, sheet.getNumberValue(1, 2), 0);
	}

	/**
	 * Cells cut to another sheet: a formula among them points at the cell that moved with it
	 * and, with the sheet's name, at the one that stayed (both were read on the target sheet).
	 */
	@Test
	public void aBlockCutToAnotherSheetKeepsWhatItsFormulasPointAt() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		wb.createSheet("T");
		// Sheet S: A1 is 4, A2 is =A1*2+A3, A3 is 100. Sheet T is empty.
		sh.createRow(0).createCell(0).setCellValue(4);
		sh.createRow(1).createCell(0).setCellFormula("A1*2+A3");
		sh.createRow(2).createCell(0).setCellValue(100);
		File file = dir.newFile("sheets.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		final CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.setViewerMode(false);
		// Only A1:A2 are cut, so A3 stays behind on S.
		select(editor, 0, 0, 1, 0);
		editor.getAction(R.id.calc_act_cut).action(null);
		// the system makes the view's surface: the render thread then hands the book's events on
		editor.surfaceBookView.surfaceCreated(editor.surfaceBookView.getHolder());
		// Switches to T (index 1) and waits until the editor's workbook reports that sheet before
		// selecting on it.
		editor.changeSheet(1);
		waitFor(() -> editor.getEditorBookView().getWorkbook().getSheetIndex() == 1);
		final CalcSheet target = editor.getEditorBookView().getWorkbook();
		select(editor, 2, 2, 2, 2);
		// Pasting at C3 puts 4 in C3 and the formula in C4. The moved reference becomes C3 and the
		// one that stayed becomes S!A3, so the value is 4 * 2 + 100 = 108.
		editor.getAction(R.id.calc_act_paste).action(null);
		pasted(() -> target.getNumberValue(2, 2) == 4.0 && target.getCellFormula(3, 2) != null);
		assertEquals("=C3*2+S!A3", target.getCellFormula(3, 2));
		// The formula's value is polled on its own, apart from the paste's wait.
		waitFor(() -> target.getNumberValue(3, 2) == 108.0);
	}
}
