/*
 * Builds Excel 2007 workbooks in memory with Apache POI, writes them to a temporary folder, and
 * loads each one through CVXlsxLoader into a fresh Workbook2 to check what the loader produces:
 * values, formulas, styles, layout, sheet flags, font colours and password handling. Every load
 * goes through the read helper or the same steps inline. These mark the book as xlsx, put the
 * password in the filter context's template field, and require doFilter to report success. The
 * encrypted case wraps the package in an agile-encrypted OLE2 file and expects one exception for a
 * missing password and another for a wrong one.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;

import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Excel 2007 books, made here with Apache POI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XlsxFilesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void readXlsx() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet prices = wb.createSheet("Prices");
		XSSFSheet other = wb.createSheet("Other");
		other.createRow(0).createCell(0).setCellValue(40);
		XSSFFont bold = wb.createFont();
		bold.setBold(true);
		XSSFCellStyle style = wb.createCellStyle();
		style.setFont(bold);
		style.setDataFormat(wb.createDataFormat().getFormat("0.00"));
		style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		XSSFRow r0 = prices.createRow(0);
		// The ampersand and angle brackets must survive the XML escaping of the shared string and
		// come back unchanged.
		r0.createCell(0).setCellValue("Tea & <milk>");
		r0.createCell(1).setCellValue(2.5);
		r0.getCell(1).setCellStyle(style);
		r0.createCell(2).setCellValue(true);
		XSSFRow r1 = prices.createRow(1);
		r1.createCell(0).setCellValue("Coffee");
		r1.createCell(1).setCellValue(1234567);
		r1.createCell(2).setCellFormula("SUM(B1:B2)*2");
		// Reaches across sheets. Other!A1 holds 40, so with B1 at 2.5 the expected result is 42.5.
		r1.createCell(3).setCellFormula("Other!A1+B1");
		r1.setHeightInPoints(30);
		prices.addMergedRegion(new CellRangeAddress(3, 4, 0, 2));
		prices.setColumnWidth(0, 20 * 256);
		prices.setDisplayGridlines(false);
		prices.setRightToLeft(true);
		// The second sheet is made active, and the loader must report index 1 rather than the
		// first sheet.
		wb.setActiveSheet(1);
		org.apache.poi.ss.usermodel.Name total = wb.createName();
		total.setNameName("Total");
		total.setRefersToFormula("Prices!$B$1:$B$2");
		r1.createCell(4).setCellFormula("SUM(Total)");
		// Computes and stores results in every formula cell before writing, so the file carries
		// values next to its formulas.
		XSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		File file = dir.newFile("book.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());

		assertEquals(2, book.getSheetCount());
		assertEquals(1, book.getActiveSheetIndex());
		SheetModel sheet = book.getSheet(0);
		assertEquals("Prices", sheet.getName());
		assertEquals("Tea & <milk>", sheet.getValue(0, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("=SUM(B1:B2)*2", sheet.getCellFormula(1, 2));
		// (2.5 + 1234567) * 2 = 2469139, and SUM(Total) over the same two cells gives 1234569.5.
		assertEquals(2469139, sheet.getNumberValue(1, 2), 0);
		assertEquals(42.5, sheet.getNumberValue(1, 3), 0);
		assertEquals(1234569.5, sheet.getNumberValue(1, 4), 0);
		// Changing B1 to 3 must recalculate the loaded formula: (3 + 1234567) * 2 = 2469140. This
		// shows the formula was parsed and not only kept as a cached number.
		sheet.setCell(0, 1, Double.valueOf(3));
		assertEquals(2469140, sheet.getNumberValue(1, 2), 0);
		CellFormat format = sheet.getCellFormat(0, 1);
		assertTrue(((com.tf.spreadsheet.doc.format.CellFont) book.fonts.getItem(format.fontIndex)).isBold());
		// The "0.00" number format applied to the new value 3 renders as "3.00".
		assertEquals("3.00", sheet.getCellText(0, 1));
		// The right alignment set on the POI style is expected as 0x2000000 in the bits under mask
		// 0x3f800000.
		assertEquals(0x2000000, format.attributes & 0x3f800000);
		// Row 4, column 2 is the bottom-right corner of the merged region over rows 3–4, columns
		// 0–2.
		assertTrue(sheet.isMergedCell(4, 2));
		// 30 points read back as 600 (30 × 20). The 20 × 256 column width read back as 140 in the
		// sheet's own width units.
		assertEquals(600, sheet.getRowHeight(1));
		assertEquals(140, sheet.getColumnWidth(0));
		assertTrue(!sheet.isGridlineShown() && sheet.isRightToLeft());
		// Only the first sheet turned gridlines off, so the second must keep them shown.
		assertTrue(book.getSheet(1).isGridlineShown());
	}

	/**
	 * Font colours: a theme slot reads the palette entry standing for it, a negative tint shades it
	 * darker, an rgb colour is matched to the palette.
	 */
	@Test
	public void fontColours() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFRow row = wb.createSheet("Colours").createRow(0);
		for (int i = 0; i < 3; i++) {
			XSSFFont font = wb.createFont();
			if (i == 2) {
				font.setColor(new org.apache.poi.xssf.usermodel.XSSFColor(new byte[] {(byte) 255, 0, 0}));
			} else {
				// Cells 0 and 1 use theme slot 4, and cell 1 adds a tint of -0.5. Cell 2 uses a
				// plain red rgb value.
				font.setThemeColor((short) 4);
				if (i == 1) {
					font.getXSSFColor().setTint(-0.5);
				}
			}
			XSSFCellStyle style = wb.createCellStyle();
			style.setFont(font);
			row.createCell(i).setCellValue(i);
			row.getCell(i).setCellStyle(style);
		}
		File file = dir.newFile("colours.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		Workbook2 book = read(file, null);
		SheetModel sheet = book.getSheet(0);
		byte[] colours = new byte[3];
		for (int i = 0; i < 3; i++) {
			CellFormat format = sheet.getCellFormat(0, i);
			colours[i] = ((com.tf.spreadsheet.doc.format.CellFont) book.fonts.getItem(format.fontIndex)).color;
		}
		// getRGB includes alpha, so the mask keeps only the colour. Theme slot 4 must resolve to
		// the palette entry 0x3366FF.
		assertEquals(0x3366FF, book.getPalette().getColor(colours[0]).getRGB() & 0xFFFFFF);
		java.awt.Color shaded = book.getPalette().getColor(colours[1]);
		// The tinted colour must be a different palette index, and it must be darker than 0x3366FF
		// in its blue and red channels.
		assertTrue(colours[1] != colours[0] && shaded.getBlue() < 0xFF && shaded.getRed() < 0x33);
		assertEquals(0xFF0000, book.getPalette().getColor(colours[2]).getRGB() & 0xFFFFFF);
	}

	/**
	 * A protected package asks for its password, a wrong one is refused with the
	 * code's exception, the right one opens the book.
	 */
	@Test
	public void passwordProtectedXlsx() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet("Locked").createRow(0).createCell(0).setCellValue("inside");
		File file = dir.newFile("locked.xlsx");
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			Encryptor enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			enc.confirmPassword("secret");
			// The encrypting stream must be closed before the file system is written, so that the
			// encrypted package inside it is complete.
			try (OutputStream os = enc.getDataStream(fs)) {
				wb.write(os);
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				fs.writeFilesystem(out);
			}
		}
		try {
			read(file, null);
			// Thrown inside the try, but it is not a CVPasswordCheckException, so it escapes the
			// catch and fails the test.
			throw new AssertionError("no password asked for");
		} catch (CVPasswordCheckException expected) {
		}
		try {
			read(file, "wrong");
			throw new AssertionError("wrong password taken");
		} catch (IllegalPasswordException expected) {
		}
		assertEquals("inside", read(file, "secret").getSheet(0).getValue(0, 0));
	}

	private Workbook2 read(File file, String password) throws Exception {
		Workbook2 book = new Workbook2();
		book.xlsx = true;
		CVXlsxLoader loader = new CVXlsxLoader(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		// The loader takes the password from the context's template field; null means none was
		// given.
		ctx.template = password;
		loader.setFileFilterContext(ctx);
		assertTrue(loader.doFilter());
		return book;
	}
}
