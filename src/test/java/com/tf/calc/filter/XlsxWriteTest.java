/*
 * Builds a Workbook2 with text, a bold number with its own format, fill and alignment, a boolean,
 * a formula and a merged range, and saves it with XlsxWriter to a temporary file. It then reads
 * the file back through CVXlsxLoader and also opens it with Apache POI as a second reader. The
 * write and read helpers each assert that doFilter succeeded. The password test attaches a
 * password to the book's document context before writing, and expects the saved file to open only
 * with that password.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.calc.filter.xlsx.XlsxWriter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;

import java.io.File;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A book made here is saved as .xlsx and read back through the xlsx reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XlsxWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writeXlsxAndReadItBack() throws Exception {
		Workbook2 book = new Workbook2();
		SheetModel data = (SheetModel) book.addSheet("Data");
		SheetModel other = (SheetModel) book.addSheet("Other");
		CellFont font = (CellFont) book.fonts.getFont(0).clone();
		font.setBold(true);
		CellFormat format = CellFormat.createDefault();
		format.fontIndex = (short) book.fonts.addFont(font);
		format.numberFormatIndex = (short) book.formats.addFormat("0.000");
		format.fillPattern = 1;
		format.clrBtnForegroundColor = 13;
		// Clears the bits under ~0x3ff80000, then sets 33554432 (0x2000000) and 0x100000. The
		// read-back check masks with 0x3f800000, which excludes 0x100000, so only 33554432 is
		// compared.
		format.attributes = (format.attributes & ~0x3ff80000) | 33554432 | 0x100000;
		int xf = book.cellFormats.addFormat(format);
		data.setCell(0, 0, "Tea & <milk>");
		data.setCell(0, 1, Double.valueOf(2.5), xf);
		data.setCell(0, 2, Boolean.TRUE);
		data.setCell(1, 1, Double.valueOf(4));
		data.setCellFormula(1, 2, "=SUM(B1:B2)*2");
		data.merge(new CellRange(3, 0, 4, 2));
		other.setCell(0, 0, "Tea & <milk>");

		File out = write(book);
		Workbook2 back = read(out, null);

		assertEquals(2, back.getSheetCount());
		SheetModel sheet = back.getSheet(0);
		assertEquals("Data", sheet.getName());
		assertEquals("Other", back.getSheet(1).getName());
		assertEquals("Tea & <milk>", sheet.getValue(0, 0));
		assertEquals("Tea & <milk>", back.getSheet(1).getValue(0, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("=SUM(B1:B2)*2", sheet.getCellFormula(1, 2));
		// The formula reads B1 = 2.5 and B2 = 4, so (2.5 + 4) * 2 = 13.
		assertEquals(13.0, sheet.getNumberValue(1, 2), 0);
		CellFormat read = sheet.getCellFormat(0, 1);
		assertEquals("0.000", back.formats.getFormatCode(read.numberFormatIndex));
		assertTrue(back.fonts.getFont(read.fontIndex).isBold());
		assertEquals(1, read.fillPattern);
		assertEquals(13, read.clrBtnForegroundColor);
		assertEquals(33554432, read.attributes & 0x3f800000);
		// Cell (4, 2) is the bottom-right corner of the range merged over rows 3–4, columns 0–2.
		assertTrue(sheet.isMergedCell(4, 2));

		// another reader takes the package as well
		try (XSSFWorkbook poi = new XSSFWorkbook(out)) {
			assertEquals("Other", poi.getSheetName(1));
			assertEquals("SUM(B1:B2)*2", poi.getSheetAt(0).getRow(1).getCell(2).getCellFormula());
			assertEquals("0.000", poi.getSheetAt(0).getRow(0).getCell(1).getCellStyle().getDataFormatString());
			assertEquals(1, poi.getSheetAt(0).getNumMergedRegions());
		}
	}

	/**
	 * A book with a document password is saved encrypted: it reads back with the password only.
	 */
	@Test
	public void passwordProtectedXlsx() throws Exception {
		Workbook2 book = new Workbook2();
		book.addSheet("Secret").setCell(0, 0, Double.valueOf(42));
		// The password is set on a context created for this book, so that writing it produces an
		// encrypted file.
		DocumentContext.createContext(book, DocumentSession.forNewDocument(2)).setPassword("pw");
		File out = write(book);

		assertEquals(42, read(out, "pw").getSheet(0).getNumberValue(0, 0), 0);
		try {
			read(out, "wrong");
			// Reached only if the wrong password was accepted.
			fail();
		} catch (IllegalPasswordException expected) {
		}
	}

	private File write(Workbook2 book) throws Exception {
		File out = dir.newFile();
		XlsxWriter writer = new XlsxWriter(DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		// The writer finds the workbook to save under the "book" property of the context and
		// writes to the context's file.
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());
		return out;
	}

	private Workbook2 read(File file, String password) throws Exception {
		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		ctx.template = password;
		loader.setFileFilterContext(ctx);
		assertTrue(loader.doFilter());
		return book;
	}
}
