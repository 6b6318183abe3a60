/*
 * Builds a two-sheet .xls with POI, containing a yellow-filled B1, text in A1 and a merged A4:C5.
 * It opens the file, sizes the surface to 480x320 and draws the view into a bitmap using native
 * graphics. Pixel positions come from the viewport's column lefts and widths, its row tops and the
 * header sizes, so the checks follow the layout rather than fixed coordinates. Fills are checked
 * by exact colour; text and grid lines by dark or non-white pixels.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A workbook opened in the viewer shows its first sheet: the
 * cells with their fills and texts, a merged cell drawn as one, and the row and column headers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class ShowFirstSheetTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void xlsOpensAtItsFirstSheetWithCellsAndHeaders() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Prices");
		// With a second sheet present, the name check shows the viewer opens at the first sheet,
		// "Prices".
		wb.createSheet("Other");
		HSSFCellStyle yellow = wb.createCellStyle();
		yellow.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
		yellow.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		HSSFRow r0 = sheet.createRow(0);
		r0.createCell(0).setCellValue("Tea");
		r0.createCell(1).setCellValue(2.5);
		r0.getCell(1).setCellStyle(yellow);
		sheet.createRow(3).createCell(0).setCellValue("Merged");
		// Rows 3-4 and columns 0-2 merge into A4:C5, with the text in the top-left cell.
		sheet.addMergedRegion(new CellRangeAddress(3, 4, 0, 2));
		File file = dir.newFile("prices.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		// the system sizes the view's surface
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 320);
		BookView view = viewer.getBookView();
		assertEquals("Prices", view.getActiveSheet().getName());

		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		ViewportState vs = view.viewModel;
		int hx = view.getRowHeaderWidth(), hy = view.getColumnHeaderHeight();
		assertTrue(hx > 0 && hy > 0);
		// B1's fill, in the middle of the cell
		int bx = hx + vs.getColumnLeft(1) + vs.getColumnWidth(1) / 2;
		int by = hy + vs.getRowHeight(0, false) / 2;
		// OR-ing in 0xFF000000 forces full alpha, so only the RGB has to equal yellow.
		assertEquals(Color.YELLOW, bitmap.getPixel(bx, by) | 0xFF000000);
		// A1's text darkens some of its pixels
		assertTrue(hasDark(bitmap, hx, hy, vs.getColumnWidth(0), vs.getRowHeight(0, false)));
		// no grid line inside the merged A4:C5, one between unmerged A2 and B2
		int gridX = hx + vs.getColumnLeft(1) - 1;
		int mergedY = hy + vs.getRowTop(3) + 2;
		assertEquals(Color.WHITE, bitmap.getPixel(gridX, mergedY));
		assertNotEquals(Color.WHITE, bitmap.getPixel(gridX, hy + vs.getRowTop(1) + 2));
		// the merged cell's text stands in it, and the headers show letters and numbers
		assertTrue(hasDark(bitmap, hx, hy + vs.getRowTop(3), vs.getColumnLeft(3), vs.getRowTop(5) - vs.getRowTop(3)));
		// Above row 1 over column A lies the column header, and left of row 1 lies the row header;
		// each must have a dark pixel.
		assertTrue(hasDark(bitmap, hx, 0, vs.getColumnWidth(0), hy));
		assertTrue(hasDark(bitmap, 0, hy, hx, vs.getRowHeight(0, false)));
	}

	/**
	 * Scans the rectangle column by column and returns at the first pixel whose red, green and
	 * blue are all under 100; a rectangle with zero width or height returns false.
	 */
	private static boolean hasDark(Bitmap b, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				int c = b.getPixel(i, j);
				if (Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100) {
					return true;
				}
			}
		}
		return false;
	}
}
