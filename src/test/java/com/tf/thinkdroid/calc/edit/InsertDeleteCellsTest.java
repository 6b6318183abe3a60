package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.ContextMenuTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import host.Wait;

/**
 * Insert and delete cells, rows and columns, set a row's height and a column's width,
 * hide and unhide, from the context menu of the cells, the whole row or the whole column selected,
 * and the dialogs its items show; the size sliders' zero hides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class InsertDeleteCellsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private CalcEditorActivity editor;

	private CalcSheet open() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		for (int r = 0; r < 4; r++) {
			sh.createRow(r).createCell(0).setCellValue(r + 1);
		}
		sh.getRow(0).createCell(1).setCellFormula("SUM(A1:A4)");
		File file = dir.newFile("rows.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		editor = CalcEditorScreens.editor(file);
		return (CalcSheet) editor.getBook().getActiveSheet();
	}

	private void run(int id, int row, int col) {
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(row, col, row, col)));
		editor.getAction(id).action(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the list item of the dialog the action showed, as the user taps it */
	private static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the slider of the size dialog the action showed, set and confirmed */
	private static void slide(int value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.calc_seekbar)).setProgress(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The item of the context menu of the cells, the whole row or the whole column selected. */
	private void menu(int id, CellRange selected) {
		editor.getEditorBookView().setSelection(new SelectionRange(selected));
		shadowOf(Looper.getMainLooper()).idle();
		ContextMenuTest.pressContextItem(editor, id);
	}

	/** the size typed into the size dialog the row height or column width item showed, then OK */
	private static void size(String value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.calc_row_column_size)).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void insertDeleteResizeHideAndUnhide() throws Exception {
		CalcSheet sheet = open();
		CellRange row2 = new CellRange(1, 0, 1, sheet.getLimits().getMaxCol());
		CellRange columnA = new CellRange(0, 0, sheet.getLimits().getMaxRow(), 0);

		menu(R.id.calc_act_insert_row, row2);
		assertEquals(2.0, sheet.getNumberValue(2, 0), 0);
		assertEquals("=SUM(A1:A5)", sheet.getCellFormula(0, 1));
		menu(R.id.calc_act_delete_row, row2);
		assertEquals(2.0, sheet.getNumberValue(1, 0), 0);
		assertEquals("=SUM(A1:A4)", sheet.getCellFormula(0, 1));

		menu(R.id.calc_act_insert_column, columnA);
		assertEquals(1.0, sheet.getNumberValue(0, 1), 0);
		assertEquals("=SUM(B1:B4)", sheet.getCellFormula(0, 2));
		menu(R.id.calc_act_delete_column, columnA);
		assertEquals("=SUM(A1:A4)", sheet.getCellFormula(0, 1));

		menu(R.id.calc_act_insert_cells, new CellRange(0, 0, 0, 0));
		choose(1); // shift cells down
		assertEquals(1.0, sheet.getNumberValue(1, 0), 0);
		assertEquals("=SUM(A2:A5)", sheet.getCellFormula(0, 1));
		menu(R.id.calc_act_delete_cells, new CellRange(0, 0, 0, 0));
		choose(1); // shift cells up
		assertEquals(1.0, sheet.getNumberValue(0, 0), 0);
		assertEquals(10.0, sheet.getNumberValue(0, 1), 0);

		menu(R.id.calc_act_row_height, row2);
		size("30");
		assertEquals(30.0, sheet.getRowHeightInPoints(1), 0.01);
		ColumnModel columns = sheet.getColumnModel();
		int width = columns.getColumnWidth(0);
		menu(R.id.calc_act_column_width, columnA);
		size("20");
		assertTrue(columns.getColumnWidth(0) != width);

		// a hidden row or column shows again from the rows or columns around it
		menu(R.id.calc_act_hide_row, row2);
		assertTrue(sheet.isRowHidden(1));
		menu(R.id.calc_act_unhide_row, new CellRange(0, 0, 2, sheet.getLimits().getMaxCol()));
		assertFalse(sheet.isRowHidden(1));
		menu(R.id.calc_act_hide_column, columnA);
		assertTrue(columns.isHidden(0));
		menu(R.id.calc_act_unhide_column, new CellRange(0, 0, sheet.getLimits().getMaxRow(), 1));
		assertFalse(columns.isHidden(0));
	}

	/**
	 * The row height dialog shows the row's height in points: OK as shown keeps it (it showed the
	 * height in twips, twenty times as many, and OK set that many points).
	 */
	@Test
	public void theRowHeightDialogKeepsTheHeightItShows() throws Exception {
		CalcSheet sheet = open();
		double height = sheet.getRowHeightInPoints(1);
		menu(R.id.calc_act_row_height, new CellRange(1, 0, 1, sheet.getLimits().getMaxCol()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(height, sheet.getRowHeightInPoints(1), 0.01);
	}

	/**
	 * A size of 0 on the sliders hides the rows or columns instead (the row path told the editor
	 * a number where it reads the selection: the listener threw).
	 */
	@Test
	public void aZeroSizeHidesTheRowsOrColumns() throws Exception {
		CalcSheet sheet = open();
		run(R.id.calc_act_resize_row, 2, 0);
		slide(0);
		assertTrue(sheet.isRowHidden(2));
		run(R.id.calc_act_resize_col, 2, 1);
		slide(0);
		assertTrue(sheet.getColumnModel().isHidden(1));
	}

	/**
	 * A height set from the slider on several rows at once: Ctrl+Z gives every one of them its
	 * height back (the edit kept the active row's alone).
	 */
	@Test
	public void undoOfAHeightGivesEverySelectedRowItsHeightBack() throws Exception {
		CalcSheet sheet = open();
		double height = sheet.getRowHeightInPoints(3);
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(1, 1, 3, 3))); // B2:D4, B2 active
		editor.getAction(R.id.calc_act_resize_row).action(null);
		slide(40);
		assertEquals(40.0, sheet.getRowHeightInPoints(3), 0.01);
		chord(KeyEvent.KEYCODE_Z, () -> sheet.getRowHeightInPoints(1) == height);
		assertEquals(height, sheet.getRowHeightInPoints(3), 0.01);
	}

	/**
	 * A width set from the slider on several columns is taken back for all of them by the action
	 * bar's undo (its button stayed off: the new width was never announced).
	 */
	@Test
	public void aWidthFromTheSliderIsUndoneFromTheActionBar() throws Exception {
		CalcSheet sheet = open();
		int width = sheet.getColumnModel().getColumnWidth(3);
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(1, 1, 3, 3))); // B2:D4
		editor.getAction(R.id.calc_act_resize_col).action(null);
		slide(30);
		assertTrue(sheet.getColumnModel().getColumnWidth(3) != width);
		// (undo puts back a copy of the sheet's column model)
		UndoRedoEditsTest.press(editor, R.id.calc_act_undo, () -> sheet.getColumnModel().getColumnWidth(1) == width);
		assertEquals(width, sheet.getColumnModel().getColumnWidth(3));
	}

	/**
	 * A height typed for more than a thousand rows is set in the background: undo gives them their
	 * height back and redo the new one (the edit took the heights before the task had set them).
	 */
	@Test
	public void undoAndRedoOfAHeightForThousandsOfRows() throws Exception {
		CalcSheet sheet = open();
		double height = sheet.getRowHeightInPoints(1500);
		menu(R.id.calc_act_row_height, new CellRange(1, 0, 1999, sheet.getLimits().getMaxCol()));
		size("30");
		Wait.until("the rows resized", () -> sheet.getRowHeightInPoints(1500) == 30.0 && !progressShown());
		chord(KeyEvent.KEYCODE_Z, () -> sheet.getRowHeightInPoints(1500) == height);
		assertEquals(height, sheet.getRowHeightInPoints(2), 0.01);
		chord(KeyEvent.KEYCODE_Y, () -> sheet.getRowHeightInPoints(1500) == 30.0);
		assertEquals(30.0, sheet.getRowHeightInPoints(2), 0.01);
	}

	/** Ctrl and the key typed on the keyboard (Z undo, Y redo: a background task), then waited for */
	private void chord(int key, BooleanSupplier done) {
		editor.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
		editor.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, KeyEvent.META_CTRL_ON | KeyEvent.META_CTRL_LEFT_ON));
		Wait.until("the undo or redo done", () -> done.getAsBoolean() && !progressShown());
	}

	private static boolean progressShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}
}
