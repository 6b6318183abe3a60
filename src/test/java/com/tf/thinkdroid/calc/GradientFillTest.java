/*
 * Writes an .xlsx whose cell B2 has a solid yellow fill and opens it in the viewer. It then sets
 * that cell format's extraInfo in the loaded model to a red-to-blue GradientFill. The book view is
 * drawn into a 480 by 800 bitmap with native graphics. Pixels near the cell's left and right edges
 * must be mostly red and mostly blue respectively.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.format.GradientFill;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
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
 * Gradient fills: a cell with a linear gradient fill shows it, from its first colour at the left
 * to its last at the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class GradientFillTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void gradientFillDrawn() throws Exception {
		File file = dir.newFile("fill.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet s = wb.createSheet("Fill");
			// Column B is widened to 20 characters, since POI counts width in 1/256 of a
			// character, so two samples far apart fit inside the cell.
			s.setColumnWidth(1, 20 * 256);
			CellStyle filled = wb.createCellStyle();
			filled.setFillForegroundColor(IndexedColors.YELLOW.getIndex());
			filled.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			s.createRow(1).createCell(1).setCellStyle(filled);
			try (FileOutputStream out = new FileOutputStream(file)) {
				wb.write(out);
			}
		}
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		SheetModel sheet = viewer.getBook().getActiveSheet();
		// the cell's fill a gradient from red to blue, left to right (as an xlsx gradientFill)
		GradientFill gradient = new GradientFill();
		// Two stops at positions 0 and 1 put red at the left edge and blue at the right edge.
		gradient.stopPositions = new double[] { 0, 1 };
		gradient.stopColors = new int[] { Color.RED, Color.BLUE };
		sheet.getCellFormat(1, 1).extraInfo = gradient;

		// The surface is given the same 480 by 800 size as the bitmap before drawing.
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);
		BookView view = viewer.getBookView();
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(frame));

		ViewportState vs = view.viewModel;
		int left = view.getRowHeaderWidth() + vs.getColumnLeft(1);
		// y is the middle of row index 1 below the column header, which keeps the samples off the
		// cell's top and bottom borders.
		int y = view.getColumnHeaderHeight() + vs.getRowTop(1) + vs.getRowHeight(1, false) / 2;
		int w = vs.getColumnWidth(1);
		// The samples sit at one tenth and nine tenths of the cell's width; for a width of 200
		// pixels that is 20 and 180 pixels in, near each end of the gradient.
		int start = frame.getPixel(left + w / 10, y), end = frame.getPixel(left + w * 9 / 10, y);
		// The pixel's hex value is the failure message. The thresholds accept a blend near each
		// end rather than the exact stop colour.
		assertTrue(Integer.toHexString(start), Color.red(start) > 150 && Color.blue(start) < 100);
		assertTrue(Integer.toHexString(end), Color.blue(end) > 150 && Color.red(end) < 100);
	}
}
