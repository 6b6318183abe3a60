package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.filter.xlsx.CalcXlsxWriter;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;

import java.io.File;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2 through the editor's writer (export 254): a book saved by CalcXlsxWriter reads back to
 * the same values, formulas, styles and merges, in the editor's reader (XlsxLoader) and in POI's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalcXlsxWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writeXlsxAndReadItBack() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel data = (SheetModel) book.addSheet("Data");
		SheetModel other = (SheetModel) book.addSheet("Other");
		CellFont font = (CellFont) book.fonts.getFont(0).clone();
		font.setBold(true);
		CellFormat format = CellFormat.createDefault();
		format.fontIndex = (short) book.fonts.addFont(font);
		format.numberFormatIndex = (short) book.formats.addFormat("0.000");
		format.fillPattern = 1;
		format.clrBtnForegroundColor = 13;
		int xf = book.cellFormats.addFormat(format);
		data.setCell(0, 0, "Tea & <milk>");
		data.setCell(0, 1, Double.valueOf(2.5), xf);
		data.setCell(0, 2, Boolean.TRUE);
		data.setCell(1, 1, Double.valueOf(4));
		data.setCellFormula(1, 2, "=SUM(B1:B2)*2");
		other.setCell(0, 0, Double.valueOf(40));
		data.setCellFormula(1, 3, "=Other!A1+B1");
		data.merge(new CellRange(3, 0, 4, 2));

		File out = dir.newFile("book.xlsx");
		CalcXlsxWriter writer = new CalcXlsxWriter(DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());

		CalcDocument back = new CalcDocument();
		back.xlsx = true;
		XlsxLoader loader = new XlsxLoader(back, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(out.getPath())));
		assertTrue(loader.doFilter());
		SheetModel sheet = back.getSheet(0);
		assertEquals("Other", back.getSheet(1).getName());
		assertEquals("Tea & <milk>", sheet.getValue(0, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("=SUM(B1:B2)*2", sheet.getCellFormula(1, 2));
		assertEquals(13.0, sheet.getNumberValue(1, 2), 0);
		assertEquals("=Other!A1+B1", sheet.getCellFormula(1, 3));
		CellFormat read = sheet.getCellFormat(0, 1);
		assertEquals("0.000", back.formats.getFormatCode(read.numberFormatIndex));
		assertTrue(back.fonts.getFont(read.fontIndex).isBold());
		assertEquals(1, read.fillPattern);
		assertEquals(13, read.clrBtnForegroundColor);
		assertTrue(sheet.isMergedCell(4, 2));

		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			assertEquals("Data", poi.getSheetName(0));
			Cell sum = poi.getSheetAt(0).getRow(1).getCell(2);
			assertEquals("SUM(B1:B2)*2", sum.getCellFormula());
			assertEquals(13.0, sum.getNumericCellValue(), 0);
			assertEquals("Other!A1+B1", poi.getSheetAt(0).getRow(1).getCell(3).getCellFormula());
			Cell styled = poi.getSheetAt(0).getRow(0).getCell(1);
			assertEquals("0.000", styled.getCellStyle().getDataFormatString());
			assertTrue(poi.getFontAt(styled.getCellStyle().getFontIndex()).getBold());
			assertEquals("Tea & <milk>", poi.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			assertTrue(poi.getSheetAt(0).getRow(0).getCell(2).getBooleanCellValue());
			assertEquals("A4:C5", poi.getSheetAt(0).getMergedRegion(0).formatAsString());
		}
	}
}
