/*
 * Opens a csv of two rows and three columns in the viewer through OpenWorkbookTest, gives the
 * surface a 480 by 800 size and drives the column header with raw touch events. Positions come
 * from ViewportState, which gives columns in sheet-area pixels, plus the width of the row header.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The column letters above the sheet: a tap selects the whole column; a drag from a column's
 * right edge makes the column that much wider in the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ColumnLettersTouchTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void tapSelectsColumnAndDragResizesIt() throws Exception {
		File file = dir.newFile("cols.csv");
		Files.write(file.toPath(), "1,a,x\r\n2,b,y\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);
		BookView view = viewer.getBookView();
		ViewportState vs = view.viewModel;
		int left = view.getRowHeaderWidth();
		// Halfway down the band of column letters.
		int y = view.getColumnHeaderHeight() / 2;

		long t = SystemClock.uptimeMillis();
		// The middle of column C: its left edge plus half its width, shifted past the row header.
		int x = left + vs.getColumnLeft(2) + vs.getColumnWidth(2) / 2;
		touch(viewer, t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(viewer, t, t + 50, MotionEvent.ACTION_UP, x, y);
		CellRange selected = view.getActiveSheet().getSelection().getActiveRange();
		assertEquals(2, selected.firstCol);
		assertEquals(2, selected.lastCol);
		assertEquals(0, selected.firstRow);
		// A whole column spans rows 0 through the view's last row.
		assertEquals(vs.getMaxRow(), selected.lastRow);

		int width = view.getActiveSheet().getColumnWidth(0);
		// One pixel left of column B, which is on column A's right edge.
		int edge = left + vs.getColumnLeft(1) - 1;
		// A later down time starts the drag as a gesture of its own.
		t = SystemClock.uptimeMillis() + 2000;
		touch(viewer, t, t, MotionEvent.ACTION_DOWN, edge, y);
		touch(viewer, t, t + 100, MotionEvent.ACTION_MOVE, edge + 60, y);
		touch(viewer, t, t + 150, MotionEvent.ACTION_UP, edge + 60, y);
		// 60 screen pixels are 60/scale in the sheet, for example 40 at scale 1.5; the delta of 1
		// allows for rounding.
		assertEquals(width + Math.round(60 / vs.scale), view.getActiveSheet().getColumnWidth(0), 1);
		// Column B is unchanged: it still has the width that A had before the drag.
		assertEquals(width, view.getActiveSheet().getColumnWidth(1));
	}

	private static void touch(CalcViewerActivity viewer, long down, long time, int action, int x, int y) {
		// obtain takes the down time, event time, action, x, y and meta state.
		viewer.surfaceBookView.onTouchEvent(MotionEvent.obtain(down, time, action, x, y, 0));
	}
}
