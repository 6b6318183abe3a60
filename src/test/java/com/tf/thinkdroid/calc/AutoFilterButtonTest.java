/*
 * open writes a header and four scores with an autofilter over A1:B5 through POI, as xls or xlsx,
 * launches the viewer activity on the file through LaunchedBook and gives the surface a size. pick
 * finds the score column's filter button shape, taps its centre with touch events and clicks a
 * list entry. sorted waits for the sort's background task, and buttons counts the filter buttons
 * on the sheet. Each test has its own temporary folder and activity.
 */
package com.tf.thinkdroid.calc;

import java.awt.Rectangle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;

import java.io.File;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Wait;

/**
 * A file's autofilter has a drop-down button on each header cell; a tap on one opens its list,
 * whose entries sort the rows up or down, show only the rows of a value, or all rows again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class AutoFilterButtonTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void sortAndFilterFromTheButtonInEditMode() throws Exception {
		CalcViewerActivity editor = open(new HSSFWorkbook(), "scores.xls");
		SheetModel sheet = editor.getBook().getActiveSheet();

		// Entry 0 sorts ascending; cid, with score 20, ends in row index 3, so names move with
		// their scores.
		pick(editor, 0);
		sorted(sheet, "10,10,20,30");
		assertEquals("cid", sheet.getCellText(3, 0));
		// Entry 1 sorts descending, and the header stays in the first row.
		pick(editor, 1);
		sorted(sheet, "30,20,10,10");
		assertEquals("name", sheet.getCellText(0, 0));

		// The list's values are the distinct scores, in order.
		assertArrayEquals(new Object[] {"10", "20", "30"}, editor.activeFilter.getItemList().items);
		// After the descending sort only row index 2 holds 20, so entry 4 filters to that value;
		// entry 2 then shows every row again.
		pick(editor, 4);
		assertTrue(sheet.isRowHidden(3) && sheet.isRowHidden(4) && sheet.isRowHidden(1));
		assertFalse(sheet.isRowHidden(2) || sheet.isRowHidden(0));
		pick(editor, 2);
		assertFalse(sheet.isRowHidden(1) || sheet.isRowHidden(3));

		// removing the filter takes its buttons off; undoing that puts them back
		assertEquals(2, buttons(sheet));
		// Toggling the filter action removes both buttons.
		editor.getAction(R.id.calc_act_auto_filter).action(null);
		assertEquals(0, buttons(sheet));
		editor.getAction(R.id.calc_act_undo).action(null);
		// The count is read only after the sheet has its filter again.
		Wait.until("the filter back", () -> sheet.autoFilter != null);
		assertEquals(2, buttons(sheet));
		pick(editor, 0);
		sorted(sheet, "10,10,20,30");
	}

	/** Waits until the sort's task has ended (its progress dialog closed) with the scores in that order. */
	private static void sorted(SheetModel sheet, String order) {
		Wait.until("the rows sorted " + order, () -> !ShadowDialog.getLatestDialog().isShowing() && order.equals(scores(sheet)));
	}

	/**
	 * Counts the host-control shapes whose control is an AutoFilterItem, which means one for each
	 * filtered column: two here.
	 */
	private static int buttons(SheetModel sheet) {
		int count = 0;
		for (int i = 0; i < sheet.getShapes().getShapeCount(); i++) {
			IShape shape = sheet.getShapes().getShape(i);
			count += shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem ? 1 : 0;
		}
		return count;
	}

	@Test
	public void sortFromTheButtonInViewerMode() throws Exception {
		CalcViewerActivity editor = open(new XSSFWorkbook(), "scores.xlsx");
		((CalcEditorActivity) editor).setViewerMode(true);
		SheetModel sheet = editor.getBook().getActiveSheet();
		pick(editor, 0);
		sorted(sheet, "10,10,20,30");
	}

	private CalcViewerActivity open(Workbook book, String name) throws Exception {
		// Rows 0–4 and columns 0–1 cover the header row and four data rows, with both columns
		// filtered.
		book.createSheet("Data").setAutoFilter(new CellRangeAddress(0, 4, 0, 1));
		File file = LaunchedBook.write(book, new File(dir.getRoot(), name), new String[] {"name", "score"},
				new String[] {"ann", "30"}, new String[] {"bob", "10"}, new String[] {"cid", "20"}, new String[] {"dan", "10"});
		CalcViewerActivity editor = LaunchedBook.open(Intent.ACTION_VIEW, file);
		// The surface needs a size before pick turns cell bounds into touch points.
		editor.surfaceBookView.surfaceChanged(editor.surfaceBookView.getHolder(), 0, 480, 800);
		return editor;
	}

	/** Taps the score column's button, checks its list opened, and picks the entry at the position. */
	private static void pick(CalcViewerActivity editor, int position) {
		BookView view = editor.getBookView();
		IShape button = null;
		// Keeps the last button found for column 1, the scores.
		for (int i = 0; i < view.getActiveSheet().getShapes().getShapeCount(); i++) {
			IShape shape = view.getActiveSheet().getShapes().getShape(i);
			if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem
					&& ((AutoFilterItem) ((CVHostControlShape) shape).getHostControl()).getColumn() == 1) {
				button = shape;
			}
		}
		// cellBoundsToRect gives the cell's box inside the sheet area; adding the header width and
		// height moves its centre to surface coordinates.
		Rectangle r = view.viewModel.cellBoundsToRect((CellBounds2) button.getBounds(), true);
		int x = view.getRowHeaderWidth() + r.x + r.width / 2;
		int y = view.getColumnHeaderHeight() + r.y + r.height / 2;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a tap.
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		editor.surfaceBookView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue("the list opened", editor.getAutoFilterListViewVisible());
		ListAdapter list = editor.getAutoFilterListView().getAdapter();
		// The first entry reading as the ascending-sort text shows that the list is the filter's
		// list.
		assertEquals(editor.getString(R.string.calc_autofilter_ascending_sort), list.getItem(0));
		shadowOf(editor.getAutoFilterListView()).performItemClick(position);
		assertFalse(editor.getAutoFilterListViewVisible());
	}

	private static String scores(SheetModel sheet) {
		StringBuilder s = new StringBuilder();
		// Data rows 1–4 of column B, joined by commas, for sorted to compare.
		for (int r = 1; r <= 4; r++) {
			s.append(r > 1 ? "," : "").append(sheet.getCellText(r, 1));
		}
		return s.toString();
	}
}
