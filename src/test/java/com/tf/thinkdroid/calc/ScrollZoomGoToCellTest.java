/*
 * Loads a 200-row CSV into a Workbook2 through FallbackFilter and LoaderFilterFactory, with no
 * activity of the app involved. The book is shown in a BookView inside a bare Robolectric
 * activity, measured and laid out at 480x320. Row, page and drag scrolling, limited zoom and
 * go-to-cell are driven through the view's methods. After each step the test checks ViewportState
 * and the sheet's stored top row and zoom. DrawContexts built at the end show which rows and
 * columns a pane would draw.
 */
package com.tf.thinkdroid.calc;

import java.awt.Point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.DrawContext;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A csv book opened through the viewer's loader filters scrolls by rows, pages and
 * drags, zooms within the limits, and goes to a cell.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrollZoomGoToCellTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void scrollZoomAndGoToCell() throws Exception {
		StringBuilder csv = new StringBuilder();
		for (int i = 1; i <= 200; i++) {
			csv.append(i).append(",row ").append(i).append("\r\n");
		}
		File file = dir.newFile("rows.csv");
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		Workbook2 book = new Workbook2();
		// The filter takes the file's name and the array {211} as they stand; the context's url
		// field holds "UTF-8", and doFilter must return true.
		FallbackFilter filter = new FallbackFilter(new LoaderFilterFactory(), book, null, file.getName(), new int[] {211});
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		ctx.url = "UTF-8";
		filter.setFileFilterContext(ctx);
		assertTrue(filter.doFilter());

		BookView view = new BookView(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		view.setBook(book);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		// Measuring and layout give the view its 480x320 size, the area that the page scrolls and
		// draw contexts below work within.
		view.layout(0, 0, 480, 320);
		ViewportState vs = view.viewModel;
		assertEquals(0, vs.getTopRow());

		view.scrollForwardRow();
		assertEquals(1, vs.getTopRow());
		// The sheet's stored top row follows the viewport's.
		assertEquals(1, book.getActiveSheet().getTopRow());
		view.scrollForwardPage();
		int pageTop = vs.getTopRow();
		// A page moves more than five rows, and scrolling back a page returns exactly to row 1.
		assertTrue(pageTop > 5);
		view.scrollBackPage();
		assertEquals(1, vs.getTopRow());

		// a drag of three rows
		view.propertyChange(CVMutableEvent.create(view, "movedBy", null, new Point(0, 3 * vs.getRowHeight(0, false))));
		assertEquals(4, vs.getTopRow());

		// zoom doubles the cells, and stays within the limits
		int width = vs.getColumnWidth(0);
		// With limits of 0.5 to 2, the later factor of 3 is held at 2.
		view.setZoomLimits(0.5F, 2F);
		view.setZoomFactor(2F);
		assertEquals(2F, book.getActiveSheet().getZoom(), 0);
		assertEquals(2 * width, vs.getColumnWidth(0), 1);
		// Zooming leaves the top row at 4.
		assertEquals(4, vs.getTopRow());
		view.setZoomFactor(3F);
		assertEquals(2F, book.getActiveSheet().getZoom(), 0);

		// go to C150: it becomes the first cell drawn
		view.scrollToCell(149, 2, true);
		// The pane index comes from the active pane, while the width and height come from pane 3.
		DrawContext dc = view.createDrawContext(view.getActivePane().getIndex(), view.getPaneWidth(3), view.getPaneHeight(3));
		assertEquals(149, dc.topRow);
		assertEquals(2, dc.leftColumn);
		// a cell far below comes into view with the least scrolling, at the bottom
		view.ensureCellVisible(190, 2, true);
		dc = view.createDrawContext(3, view.getPaneWidth(3), view.getPaneHeight(3));
		// Row 190 must lie within the rows drawn, and the top must have moved past 149.
		assertTrue(dc.topRow < 190 && dc.topRow + dc.rowCount > 190);
		assertTrue(dc.topRow > 149);
	}
}
