/*
 * Checks that the cell being edited stays in view as the keyboard opens on it, as text is typed
 * and as the entry is committed. The surface is sized to 800 by 600, then tapCell taps the centre
 * of A2 as pane 3 shows it. After each step the looper's clock moves ahead one second, past the
 * 800 ms scroll delay, before assertInView checks that the cell's top-left corner lies within pane
 * 3. tapCell is package-visible so other tests can use it.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The sheet scrolls to the cell typed into (800 ms after the keyboard opens on it): the cell
 * stays in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ScrollAfterTypingTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theCellTypedIntoStaysInView() throws Exception {
		File file = dir.newFile("plan.xlsx");
		try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = poi.createSheet("Plan");
			sheet.createRow(0).createCell(0).setCellValue("Item");
			sheet.createRow(1).createCell(1).setCellValue(7);
			poi.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		// Without a size the panes have no width or height, and assertInView would always fail.
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 800, 600);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		// a tap on A2: the keyboard opens on it, the sheet scrolls to it 800 ms later
		tapCell(editor, 1, 0);
		SelectionRange selection = sheet.getSelection();
		assertEquals(1, selection.getActiveRow());
		assertEquals(0, selection.getActiveCol());
		// One second is past the 800 ms delay, so the scroll has already run when the check is
		// made.
		idle(1000);
		assertInView(editor, 1, 0);

		// typed into: the value in A2, and A2 still in view
		editor.getFormulaInput().requestFocus();
		editor.getFormulaInput().setText("42");
		idle(1000);
		assertInView(editor, 1, 0);
		// The input button commits the text to A2.
		editor.findViewById(R.id.calc_btn_input).performClick();
		idle(1000);
		assertEquals(42, sheet.getNumberValue(1, 0), 0);
		assertInView(editor, 1, 0);
	}

	/** Taps the middle of the cell, as a finger does. */
	static void tapCell(CalcEditorActivity editor, int row, int col) {
		EditorBookView view = editor.getEditorBookView();
		Rect cell = new Rect();
		// Fills cell with A2's rectangle relative to pane 3.
		view.viewModel.getRangeBounds(3, new CellRange(row, col, row, col), cell);
		// The pane's left and top are added to turn the cell's centre into coordinates on the
		// surface view that receives the touch.
		float x = view.getPane(3).getLeft() + cell.centerX();
		float y = view.getPane(3).getTop() + cell.centerY();
		long t = SystemClock.uptimeMillis();
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// the tap is told once no second tap can follow
		idle(500);
	}

	/** The cell's top-left corner lies within the sheet's pane (its cells as shown). */
	private static void assertInView(CalcEditorActivity editor, int row, int col) {
		EditorBookView view = editor.getEditorBookView();
		Rect cell = new Rect();
		view.viewModel.getRangeBounds(3, new CellRange(row, col, row, col), cell);
		View pane = view.getPane(3);
		// The message carries the scroll position so that a failure shows where the view was.
		String where = "cell at " + cell + " in a pane of " + pane.getWidth() + " by " + pane.getHeight() + "; top row "
				+ view.viewModel.getTopRow() + ", left column " + view.viewModel.getLeftColumn();
		// Checked first, because with a zero-size pane the bounds check could never pass and would
		// not say why.
		assertTrue(where, pane.getWidth() > 0 && pane.getHeight() > 0);
		// Only the top-left corner is tested, so a cell that is only partly shown still counts as
		// in view.
		assertTrue(where, cell.left >= 0 && cell.left < pane.getWidth() && cell.top >= 0 && cell.top < pane.getHeight());
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
