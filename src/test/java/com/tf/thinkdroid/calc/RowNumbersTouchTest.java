/*
 * Opens small CSV sheets and sizes the surface to 480x800. Touches land at x = 2, inside the
 * row-number column, with y computed from the viewport's row tops and heights plus the column
 * header's height. The first test taps to select a row and then long-presses and drags a row's
 * bottom edge. The second selects 1500 rows in the editor and waits for the resize to reach the
 * last of them. Heights are compared to within one pixel.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Wait;

/**
 * The row numbers beside the sheet: a tap selects the whole row; a long press on a row's bottom
 * edge, dragged down, makes the row that much taller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class RowNumbersTouchTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void tapSelectsRowAndDragResizesIt() throws Exception {
		File file = dir.newFile("rows.csv");
		Files.write(file.toPath(), "1,a\r\n2,b\r\n3,c\r\n4,d\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);
		BookView view = viewer.getBookView();
		ViewportState vs = view.viewModel;
		int top = view.getColumnHeaderHeight();

		long t = SystemClock.uptimeMillis();
		// The middle of row index 2 is header height + row top + half the row's height, well away
		// from either edge.
		int y = top + vs.getRowTop(2) + vs.getRowHeight(2, false) / 2;
		touch(viewer, t, t, MotionEvent.ACTION_DOWN, y);
		touch(viewer, t, t + 50, MotionEvent.ACTION_UP, y);
		CellRange selected = view.getActiveSheet().getSelection().getActiveRange();
		assertEquals(2, selected.firstRow);
		assertEquals(2, selected.lastRow);
		assertEquals(0, selected.firstCol);
		// A row selection spans every column, from 0 to the viewport's maximum column.
		assertEquals(vs.getMaxColumn(), selected.lastCol);

		int height = vs.getRowHeight(1, false);
		// One pixel above row 2's top is the last pixel of row 1, its bottom edge, so the drag
		// resizes row 1.
		int edge = top + vs.getRowTop(2) - 1;
		t = SystemClock.uptimeMillis() + 2000;
		// Idling the looper for two seconds moves the clock up to about t, so the press starts
		// well after the earlier tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(viewer, t, t, MotionEvent.ACTION_DOWN, edge);
		// One second held without movement turns the press into a long press before the move
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		// A 30 px move and release at the same y should leave row 1 at its old height plus 30.
		touch(viewer, t, now, MotionEvent.ACTION_MOVE, edge + 30);
		touch(viewer, t, now + 10, MotionEvent.ACTION_UP, edge + 30);
		assertEquals(height + 30, vs.getRowHeight(1, false), 1);
	}

	/** With more than 1000 rows selected the drag's height is set on a background task, to each row. */
	@Test
	public void dragResizesEachRowOfALongSelection() throws Exception {
		File file = dir.newFile("rows.csv");
		Files.write(file.toPath(), "1,a\r\n2,b\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity viewer = OpenWorkbookTest.open(file);
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);
		BookView view = viewer.getBookView();
		ViewportState vs = view.viewModel;
		// Rows 0 to 1499 make 1500 selected rows, although the file has only two rows of data.
		CalcEditorScreens.select(viewer, 0, 0, 1499, vs.getMaxColumn());

		int height = vs.getRowHeight(1, false);
		int edge = view.getColumnHeaderHeight() + vs.getRowTop(2) - 1;
		long t = SystemClock.uptimeMillis();
		touch(viewer, t, t, MotionEvent.ACTION_DOWN, edge);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long now = SystemClock.uptimeMillis();
		touch(viewer, t, now, MotionEvent.ACTION_MOVE, edge + 30);
		touch(viewer, t, now + 10, MotionEvent.ACTION_UP, edge + 30);
		// The last selected row is polled because its height is set on a background task; row 1 is
		// checked once that is done.
		Wait.until("the selected rows resized", () -> Math.abs(vs.getRowHeight(1499, false) - (height + 30)) <= 1);
		assertEquals(height + 30, vs.getRowHeight(1, false), 1);
	}

	private static void touch(CalcViewerActivity viewer, long down, long time, int action, int y) {
		// x = 2 keeps every touch inside the row-number column at the left edge.
		viewer.surfaceBookView.onTouchEvent(MotionEvent.obtain(down, time, action, 2, y, 0));
	}
}
