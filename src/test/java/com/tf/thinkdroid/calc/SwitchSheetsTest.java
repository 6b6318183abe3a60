/*
 * Loads a two-sheet .xls straight into a Workbook2 through FallbackFilter, with no activity
 * involved, then builds a BookView sized 480 by 320 and registers it on the book's notifier by
 * hand. After scrolling and zooming on the first sheet, it switches the active sheet to the second
 * and back. At each switch it checks that every sheet keeps its own top row and zoom factor in the
 * view model.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.view.BookView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sheets (view side): when the book changes its active sheet, the book view, listening to the
 * book's notifier as the viewer hooks it up, shows the new sheet at its own zoom and scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchSheetsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theViewFollowsTheActiveSheet() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("First").createRow(0).createCell(0).setCellValue("one");
		wb.createSheet("Second").createRow(0).createCell(0).setCellValue("two");
		File file = dir.newFile("two.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		Workbook2 book = new Workbook2();
		FallbackFilter filter = new FallbackFilter(new LoaderFilterFactory(), book, null, file.getName(), new int[] {201});
		filter.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		// The load must succeed before there are two sheets to switch between.
		assertTrue(filter.doFilter());

		BookView view = new BookView(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).get());
		view.setBook(book);
		// A measured and laid-out size gives the view a viewport before it is scrolled and zoomed.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 320);
		// Without this listener the book's active-sheet changes would never reach the view.
		book.notifier.changeSupport.addPropertyChangeListener(view);
		view.scrollForwardRow();
		view.setZoomFactor(1.5F);

		book.changeActiveSheet(book.getActiveSheet(), 1);
		assertSame(book.getSheet(1), view.getActiveSheet());
		assertEquals("two", view.getActiveSheet().getCellText(0, 0));
		// The second sheet was never scrolled or zoomed, so it shows top row 0 and zoom 1, not the
		// first sheet's 1 and 1.5.
		assertEquals(0, view.viewModel.getTopRow());
		assertEquals(1F, view.viewModel.zoom, 0);

		// back to the first: its own scroll and zoom again
		book.changeActiveSheet(book.getActiveSheet(), 0);
		assertSame(book.getSheet(0), view.getActiveSheet());
		// The earlier scrollForwardRow left the first sheet at top row 1, and its zoom of 1.5
		// comes back with it.
		assertEquals(1, view.viewModel.getTopRow());
		assertEquals(1.5F, view.viewModel.zoom, 0);
	}
}
