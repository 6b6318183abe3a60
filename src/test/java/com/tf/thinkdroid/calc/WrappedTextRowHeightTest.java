package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.thinkdroid.calc.view.RowHeightCalculator2;

import java.io.File;
import java.io.FileOutputStream;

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
 * Job 1's rows fitted to their text: a wrapped long text grows its row, an unwrapped one keeps
 * the default height.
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
		Workbook2 book = viewer.getBook();
		SheetModel sheet = book.getActiveSheet();
		int before = sheet.getRowHeight(1);

		RangeGroup rows = new RangeGroup();
		rows.add(new CellRange(0, 0, 1, 0));
		new RowHeightCalculator2(book).calculateHeights(rows);

		assertEquals(sheet.getDefaultRowHeight(), sheet.getRowHeight(0));
		assertTrue(sheet.getRowHeight(1) + " after " + before, sheet.getRowHeight(1) >= 3 * sheet.getRowHeight(0));
	}
}
