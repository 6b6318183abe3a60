/*
 * Runs the editor in a tablet-sized configuration, where the Edit popup sits in a layer over the
 * sheet. Touches are dispatched to the window's decor view, so they pass through that layer as a
 * finger's would. The first tap outside the popup must hide it, and the second must reach the
 * sheet and select a cell. Cell positions come from the view model's pane bounds, turned into
 * window coordinates. The tap helper waits with TypeIntoCellsTest.idle, which moves the clock
 * forward.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.SurfaceBookView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a tablet the editor's popup lies in a layer over the sheet: a tap on the sheet outside it
 * goes to the editor and hides the popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class, qualifiers = "w800dp-h1280dp")
public class TapOutsidePopupTest {

	/**
	 * A fresh folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The Edit popup open, a tap on the sheet hides it; the next tap selects the cell tapped. */
	@Test
	public void tapOnTheSheetHidesThePopup() throws Exception {
		File file = dir.newFile("book.xlsx");
		try (XSSFWorkbook poi = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			poi.createSheet("Data").createRow(0).createCell(0).setCellValue("Item");
			poi.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		// the sheet's surface made as large as its view (Robolectric makes no surface)
		SurfaceBookView surface = editor.surfaceBookView;
		// Sizes the surface to the width and height its view already has.
		surface.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
		CalcEditorScreens.pressEdit(editor);
		// The popup counts as shown while its sp_wrapping_layout is in the view tree.
		assertNotNull("the popup shown", editor.findViewById(R.id.sp_wrapping_layout));

		// The point (400, 449) is given in window coordinates.
		tap(editor, 400, 449);
		assertNull("the popup hidden", editor.findViewById(R.id.sp_wrapping_layout));

		EditorBookView view = editor.getEditorBookView();
		Rect cell = new Rect();
		// Fills cell with the pixel bounds of row 2, column 1 within pane 3.
		view.viewModel.getRangeBounds(3, new CellRange(2, 1, 2, 1), cell);
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		// Adds the surface's place in the window, the pane's offset and the cell's centre. For
		// example, a surface at (0, 120), a pane at (50, 30) and a cell centre of (210, 95) give a
		// tap at (260, 245).
		tap(editor, at[0] + view.getPane(3).getLeft() + cell.centerX(), at[1] + view.getPane(3).getTop() + cell.centerY());
		SelectionRange selection = view.getWorkbook().getSelection();
		// Row 2 and column 1 become active, which shows the second tap reached the sheet.
		assertEquals(2, selection.getActiveRow());
		assertEquals(1, selection.getActiveCol());
	}

	/** A tap at (x, y) of the window, as a finger's comes to it. */
	private static void tap(CalcEditorActivity editor, float x, float y) {
		// Sending the touch to the decor view lets the layer over the sheet see it first.
		View window = editor.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// the tap is told once no second tap can follow
		TypeIntoCellsTest.idle();
	}
}
