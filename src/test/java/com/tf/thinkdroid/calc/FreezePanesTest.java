/*
 * Loads a 101-row CSV straight into a Workbook2 through FallbackFilter, with no activity, and lays
 * a BookView over it at 480 by 320 pixels. With the active cell at B2 it freezes panes, scrolls
 * ten rows and one column, and checks the first row and column each pane draws. createDrawContext
 * takes a pane index and that pane's width and height. A tap is then sent into the scrolling pane
 * and must select the cell under it. After unfreezing, there must be one pane again, scrolled back
 * to the top.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.DrawContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Freeze panes: freezing at the active cell keeps the rows above it and the columns
 * before it in place while the rest scrolls, a tap in a pane picks the cell under it there;
 * unfreezing gives one pane again.
 */
@RunWith(RobolectricTestRunner.class)
public class FreezePanesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void frozenRowsAndColumnsStayWhileTheRestScrolls() throws Exception {
		StringBuilder csv = new StringBuilder("Name,Q1,Q2,Q3\r\n");
		for (int i = 1; i <= 100; i++) {
			// Data row i holds the text "item i" and the numbers i, 2i and 3i; for example, i = 3
			// gives item 3,3,6,9. With the header that makes 101 rows, enough to scroll ten rows.
			csv.append("item ").append(i).append(',').append(i).append(',').append(2 * i).append(',').append(3 * i).append("\r\n");
		}
		File file = dir.newFile("sales.csv");
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		Workbook2 book = new Workbook2();
		FallbackFilter filter = new FallbackFilter(new LoaderFilterFactory(), book, null, file.getName(), new int[] {211});
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		// The context's url field carries the encoding name used to read the text.
		ctx.url = "UTF-8";
		filter.setFileFilterContext(ctx);
		// doFilter reports whether the load succeeded, and the view is built only over a loaded
		// book.
		assertTrue(filter.doFilter());

		BookView view = new BookView(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		view.setBook(book);
		// Measuring and layout give the view the size its pane widths and heights are computed
		// from.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 320);

		// B2 active: row 1 and column A freeze
		book.getActiveSheet().setActiveRow(1);
		book.getActiveSheet().setActiveColumn(1);
		// With row 1 and column 1 active, the one row above and the one column before the active
		// cell freeze.
		view.setFreezePanes(true);
		assertTrue(book.getActiveSheet().hasFreezePanes());
		for (int i = 0; i < 10; i++) {
			view.scrollForwardRow();
		}
		// Ten row steps and one column step move the scrolling part from row 1 to row 11 and from
		// column 1 to column 2, while the frozen row and column stay.
		view.scrollForwardColumn();

		// Pane 0 is the frozen corner: it draws only row 0 and a single column, whatever the
		// scroll.
		DrawContext topLeft = view.createDrawContext(0, view.getPaneWidth(0), view.getPaneHeight(0));
		assertEquals(0, topLeft.topRow);
		assertEquals(1, topLeft.rowCount);
		assertEquals(1, topLeft.columnCount);
		// Pane 1 holds the frozen row, so it stays at row 0 but follows the horizontal scroll to
		// column 2.
		DrawContext top = view.createDrawContext(1, view.getPaneWidth(1), view.getPaneHeight(1));
		assertEquals(0, top.topRow);
		assertEquals(2, top.leftColumn);
		// Pane 3 scrolls both ways, so it starts at row 11 and column 2.
		DrawContext cells = view.createDrawContext(3, view.getPaneWidth(3), view.getPaneHeight(3));
		assertEquals(11, cells.topRow);
		assertEquals(2, cells.leftColumn);
		// The two lower panes together fill exactly the width left by the row header.
		assertEquals(view.getWidth() - view.getRowHeaderWidth(), view.getPaneWidth(2) + view.getPaneWidth(3));
		// a tap in the scrolling pane selects the cell under the finger there
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 320);
		// The tap point lies past the row header and the frozen column plus half of column index
		// 2's width. Vertically it lies past the column header and the frozen row plus half of row
		// 11's height. That is the middle of the scrolling pane's first visible cell.
		int x = view.getRowHeaderWidth() + view.getPaneWidth(0) + view.viewModel.getColumnWidth(2) / 2;
		int y = view.getColumnHeaderHeight() + view.getPaneHeight(0) + view.viewModel.getRowHeight(11, false) / 2;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, making a tap rather than a
		// drag.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(11, book.getActiveSheet().getSelection().getActiveRow());
		assertEquals(2, book.getActiveSheet().getSelection().getActiveCol());

		view.setFreezePanes(false);
		assertFalse(book.getActiveSheet().hasFreezePanes());
		// With no freeze, pane 0 has no width and pane 3 draws from row 0 again, so the earlier
		// scroll is not kept.
		assertEquals(0, view.getPaneWidth(0));
		assertEquals(0, view.createDrawContext(3, view.getPaneWidth(3), view.getPaneHeight(3)).topRow);
	}
}
