/*
 * Writes an .xlsx whose narrow first column holds the same long text twice, unwrapped in row 1 and
 * wrapped in row 2. It opens the file in the viewer and sizes its surface to 480 by 800. It then
 * feeds synthetic touches to the row numbers at the bottom edge of the second row as a double tap
 * whose second press is held. Afterwards only the wrapped row may grow, to at least three
 * unwrapped-row heights.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rows fitted to their text from the row numbers: a double tap held on a row's bottom
 * edge grows the row to its wrapped long text; a row of unwrapped text keeps the default height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class WrappedTextRowHeightTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void wrappedTextGrowsRow() throws Exception {
		File file = dir.newFile("wrap.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet s = wb.createSheet("Notes");
			// POI widths are in 1/256 of a character, so the column is ten characters wide, too
			// narrow for the text on one line.
			s.setColumnWidth(0, 10 * 256);
			String text = "a long note that takes several lines in a narrow column";
			s.createRow(0).createCell(0).setCellValue(text);
			CellStyle wrap = wb.createCellStyle();
			wrap.setWrapText(true);
			org.apache.poi.ss.usermodel.Cell cell = s.createRow(1).createCell(0);
			cell.setCellValue(text);
			cell.setCellStyle(wrap);
			try (FileOutputStream out = new FileOutputStream(file)) {
				wb.write(out);
			}
		}
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		SheetModel sheet = viewer.getBook().getActiveSheet();
		// Read before the gesture and used only in the last assertion's failure message.
		int before = sheet.getRowHeight(1);
		// the system sizes the view's surface
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);
		BookView view = viewer.getBookView();
		ViewportState vs = view.viewModel;

		// a double tap held on the bottom edge of row 2's number fits the row to its text
		int x = 2, y = view.getColumnHeaderHeight() + vs.getRowTop(2) - 1;
		long first = SystemClock.uptimeMillis();
		viewer.surfaceBookView.onTouchEvent(MotionEvent.obtain(first, first, MotionEvent.ACTION_DOWN, x, y, 0));
		viewer.surfaceBookView.onTouchEvent(MotionEvent.obtain(first, first + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The second press comes 120 ms after the first, close enough for the two taps to form a
		// double tap.
		long second = first + 120;
		viewer.surfaceBookView.onTouchEvent(MotionEvent.obtain(second, second, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the main looper a full second keeps the second press down long enough to count
		// as held before it is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long up = SystemClock.uptimeMillis();
		viewer.surfaceBookView.onTouchEvent(MotionEvent.obtain(second, up, MotionEvent.ACTION_UP, x, y, 0));

		// Row 0's unwrapped text keeps the default height, which then serves as the unit for the
		// next check.
		assertEquals(sheet.getDefaultRowHeight(), sheet.getRowHeight(0));
		assertTrue(sheet.getRowHeight(1) + " after " + before, sheet.getRowHeight(1) >= 3 * sheet.getRowHeight(0));
	}
}
