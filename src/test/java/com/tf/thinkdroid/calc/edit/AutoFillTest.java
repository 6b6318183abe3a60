package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Wait;

/**
 * Autofill a series in the editor started on a file from the launcher: the cells of a
 * series just given borders (Edit, cell tab) show the fill handle; dragged down, it continues the
 * series into the cells below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class AutoFillTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void dragTheFillHandleDown() throws Exception {
		File file = dir.newFile("prices.csv");
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		// the system makes the view's surface: the render thread then hands the book's events on
		editor.surfaceBookView.surfaceCreated(editor.surfaceBookView.getHolder());
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 480, 800);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 1, 1, 2, 1);
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_cell_format_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_border_all);
		EditorBookView view = editor.getEditorBookView();
		assertTrue(view.autoFillMode);

		// from the selection's corner down to B6, a step at a time
		Rect from = new Rect();
		Rect to = new Rect();
		view.viewModel.getRangeBounds(3, new CellRange(1, 1, 2, 1), from);
		view.viewModel.getRangeBounds(3, new CellRange(5, 1, 5, 1), to);
		float x = view.getPane(3).getLeft() + from.right - 4;
		float y = view.getPane(3).getTop() + from.bottom - 4;
		float endY = view.getPane(3).getTop() + to.centerY();
		long t = SystemClock.uptimeMillis();
		touch(editor, t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			touch(editor, t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10);
		}
		Wait.until("the drag's selection down to B6", () -> sheet.getSelection().getActiveRange().lastRow == 5);
		touch(editor, t, t + 240, MotionEvent.ACTION_UP, x, endY);

		Wait.until("the series filled down to B6", () -> "11".equals(sheet.getCellText(5, 1)));
		assertEquals(7, sheet.getNumberValue(3, 1), 0);
		assertEquals(9, sheet.getNumberValue(4, 1), 0);
		assertEquals(3, sheet.getNumberValue(1, 1), 0);
	}

	/**
	 * Autofill (Edit, tools tab) on whole rows: the rows filled take the first row's height, and
	 * the columns keep their widths (the row formats were written into the columns of the rows'
	 * numbers).
	 */
	@Test
	public void fillWholeRowsDown() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		sh.createRow(0).createCell(0).setCellValue(1);
		sh.getRow(0).setHeightInPoints(30);
		sh.setColumnWidth(1, 20 * 256);
		File file = dir.newFile("rows.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		int width = sheet.getColumnWidth(1);

		select(editor, 0, 0, 2, sheet.getLimits().getMaxCol());
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_autofill);

		assertEquals(1, sheet.getNumberValue(2, 0), 0);
		assertEquals(sheet.getRowHeight(0), sheet.getRowHeight(2));
		assertEquals(width, sheet.getColumnWidth(1));
	}

	/** Undo (the action bar) after Autofill takes the filled cells back (the undo threw: it held no cells to put back). */
	@Test
	public void undoAFill() throws Exception {
		File file = dir.newFile("series.csv");
		Files.write(file.toPath(), "1\r\n3\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 0, 0, 4, 0);
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_autofill);
		assertEquals(9, sheet.getNumberValue(4, 0), 0);

		UndoRedoEditsTest.press(editor, R.id.calc_act_undo, () -> "".equals(sheet.getCellText(4, 0)));
		assertEquals("", sheet.getCellText(2, 0));
		assertEquals(3, sheet.getNumberValue(1, 0), 0);
	}

	private static void touch(CalcEditorActivity editor, long down, long time, int action, float x, float y) {
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
	}
}
