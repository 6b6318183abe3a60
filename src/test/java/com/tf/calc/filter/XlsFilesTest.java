/*
 * Builds Excel 97-2003 books with POI in a temporary folder and reads them back through
 * CVXlsLoader into a Workbook2. The tests check values, formulas and how they recalculate,
 * formats, palette, merges and sizes. makeBook writes the shared sample book, encrypted when given
 * a password. read runs the loader directly on the calling thread. The password tests instead run
 * CVFilterThread with a Gui that answers the password prompt. The other tests write their own
 * books to check long shared-string tables and fixed-argument functions.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.filter.framework.filter.CVFilterThread;
import com.tf.cvcalc.filter.framework.filter.FilterGUI;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Excel 97-2003 books (BIFF8 in an OLE2 file), made here with Apache POI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XlsFilesTest {

	/**
	 * A fresh folder for each test, which JUnit deletes afterwards, so the fixed file names used
	 * by the tests never clash.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Builds the sample book for readXls and the password test: "Prices" holds values, a styled
	 * cell, formulas and a defined name, and "Other" holds 40 in A1 for the cross-sheet formula. A
	 * null password writes the book unencrypted.
	 */
	private File makeBook(String password) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet prices = wb.createSheet("Prices");
		HSSFSheet other = wb.createSheet("Other");
		other.createRow(0).createCell(0).setCellValue(40);

		// Palette entry 12 gets 0x123456 so that readXls can check the book takes the file's
		// colour instead of the default.
		wb.getCustomPalette().setColorAtIndex((short) 12, (byte) 0x12, (byte) 0x34, (byte) 0x56);
		HSSFFont bold = wb.createFont();
		bold.setBold(true);
		bold.setColor(org.apache.poi.ss.usermodel.IndexedColors.RED.getIndex());
		HSSFCellStyle style = wb.createCellStyle();
		style.setFont(bold);
		style.setDataFormat(wb.createDataFormat().getFormat("0.00"));
		style.setAlignment(org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT);
		style.setVerticalAlignment(org.apache.poi.ss.usermodel.VerticalAlignment.TOP);
		style.setWrapText(true);
		style.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.DOUBLE);
		style.setFillForegroundColor(org.apache.poi.ss.usermodel.IndexedColors.YELLOW.getIndex());
		style.setFillPattern(org.apache.poi.ss.usermodel.FillPatternType.SOLID_FOREGROUND);

		HSSFRow r0 = prices.createRow(0);
		r0.createCell(0).setCellValue("Tea");
		r0.createCell(1).setCellValue(2.5);
		r0.getCell(1).setCellStyle(style);
		r0.createCell(2).setCellValue(true);
		HSSFRow r1 = prices.createRow(1);
		r1.createCell(0).setCellValue("Coffee");
		r1.createCell(1).setCellValue(1234567);
		// With B1 at 2.5 and B2 at 1234567 this is 1234569.5 * 2 = 2469139.
		r1.createCell(2).setCellFormula("SUM(B1:B2)*2");
		// Adds 40 from Other!A1 to 2.5, giving 42.5.
		r1.createCell(3).setCellFormula("Other!A1+B1");
		r1.createCell(4).setCellFormula("IF(C1,\"yes\",\"no\")");
		// The print area is stored as a built-in name ahead of "Total", and readXls checks that
		// SUM(Total) still resolves with it in front.
		wb.setPrintArea(0, "$A$1:$B$2");
		org.apache.poi.ss.usermodel.Name total = wb.createName();
		total.setNameName("Total");
		total.setRefersToFormula("Prices!$B$1:$B$2");
		r1.createCell(5).setCellFormula("SUM(Total)");
		r1.setHeightInPoints(30);
		prices.addMergedRegion(new CellRangeAddress(3, 4, 0, 2));
		prices.setColumnWidth(0, 20 * 256);
		// Stores each formula's result in the file; readXls compares these cached results before
		// anything is recalculated.
		HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);

		File file = dir.newFile("book.xls");
		// POI keeps this key per thread rather than in the workbook, so it is cleared in finally.
		// Without that, later books written on the same thread would be encrypted too.
		Biff8EncryptionKey.setCurrentUserPassword(password);
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		} finally {
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
		return file;
	}

	/**
	 * Runs CVXlsLoader on the calling thread with no prompt. The password, if any, travels in the
	 * context's template field. A failed load fails the assertion instead of returning.
	 */
	private Workbook2 read(File file, String password) throws Exception {
		Workbook2 book = new Workbook2();
		CVXlsLoader loader = new CVXlsLoader(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		ctx.template = password;
		loader.setFileFilterContext(ctx);
		assertTrue(loader.doFilter());
		return book;
	}

	@Test
	public void readXls() throws Exception {
		Workbook2 book = read(makeBook(null), null);
		assertEquals(2, book.getSheetCount());
		SheetModel sheet = book.getSheet(0);
		assertEquals("Prices", sheet.getName());
		assertEquals("Other", book.getSheet(1).getName());
		assertEquals("Tea", sheet.getValue(0, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals(1234567, sheet.getNumberValue(1, 1), 0);

		// formulas come in as formulas, with the results the file keeps
		assertEquals("=SUM(B1:B2)*2", sheet.getCellFormula(1, 2));
		assertEquals(2469139, sheet.getNumberValue(1, 2), 0);
		assertEquals(42.5, sheet.getNumberValue(1, 3), 0);
		assertEquals("yes", sheet.getValue(1, 4));
		// names, the print area (a built-in one) before it
		assertEquals("=SUM(Total)", sheet.getCellFormula(1, 5));
		assertEquals(1234569.5, sheet.getNumberValue(1, 5), 0);
		// and compute again when a cell they read changes
		sheet.setCell(0, 1, Double.valueOf(3));
		assertEquals(2469140, sheet.getNumberValue(1, 2), 0);
		assertEquals(43, sheet.getNumberValue(1, 3), 0);
		assertEquals(1234570, sheet.getNumberValue(1, 5), 0);

		CellFormat format = sheet.getCellFormat(0, 1);
		assertTrue(((com.tf.spreadsheet.doc.format.CellFont) book.fonts.getItem(format.fontIndex)).isBold());
		assertEquals("0.00", book.formats.getFormatCode(format.numberFormatIndex));
		// The 3 just set, shown through the "0.00" format.
		assertEquals("3.00", sheet.getCellText(0, 1));
		assertEquals(0x2000000, format.attributes & 0x3f800000);
		assertEquals(0, format.attributes & 0x780000);
		assertTrue(format.isWrapText());
		assertEquals(10, format.bottomStyle);
		// palette colours: the file's red (10) and yellow (13) are the book's 2 and 5
		assertEquals(2, ((com.tf.spreadsheet.doc.format.CellFont) book.fonts.getItem(format.fontIndex)).color);
		assertEquals(1, format.fillPattern);
		assertEquals(5, format.clrBtnForegroundColor);
		// the book's own palette: its colour 12 (the book's 4) changed, the others as Excel's
		assertEquals(0x123456, book.getPalette().getColorValue((byte) 4) & 0xFFFFFF);
		assertEquals(0xFF0000, book.getPalette().getColorValue((byte) 2) & 0xFFFFFF);

		// The merge covers rows 3 to 4 and columns 0 to 2, so (4, 2) is its bottom-right cell.
		assertTrue(sheet.isMergedCell(4, 2));
		// The 30 points set on row 1 come back as 600, twenty units per point.
		assertEquals(600, sheet.getRowHeight(1));
		assertEquals(140, sheet.getColumnWidth(0));
	}

	/**
	 * The shared strings run on in CONTINUE records past 8 KB, breaking strings in the middle
	 * (8-bit and 16-bit ones), and a string may carry formatting runs.
	 */
	@Test
	public void sharedStringsOverSeveralRecords() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("S");
		// 1500 rows of two strings make the shared string table far larger than one 8 KB record,
		// so it has to continue over several records.
		for (int i = 0; i < 1500; i++) {
			HSSFRow row = sheet.createRow(i);
			row.createCell(0).setCellValue("text number " + i);
			// The CJK characters force 16-bit storage for these strings while column 0 stays
			// 8-bit, so both kinds cross record breaks.
			row.createCell(1).setCellValue("\u00fcber \u4e2d\u6587 " + i);
		}
		org.apache.poi.hssf.usermodel.HSSFRichTextString rich = new org.apache.poi.hssf.usermodel.HSSFRichTextString("bold and plain");
		HSSFFont bold = wb.createFont();
		bold.setBold(true);
		// Bold covers the first four characters, "bold", which gives the string a formatting run;
		// only its text is checked.
		rich.applyFont(0, 4, bold);
		sheet.getRow(0).createCell(2).setCellValue(rich);
		File file = dir.newFile("strings.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		SheetModel read = read(file, null).getSheet(0);
		for (int i = 0; i < 1500; i++) {
			assertEquals("text number " + i, read.getValue(i, 0));
			assertEquals("\u00fcber \u4e2d\u6587 " + i, read.getValue(i, 1));
		}
		assertEquals("bold and plain", read.getValue(0, 2));
	}

	/**
	 * Calls of functions of a fixed number of arguments come in with their arguments, and
	 * compute from them again when a cell they read changes.
	 */
	@Test
	public void fixedArgumentFunctionsKeepTheirArguments() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet("Prices").createRow(0);
		row.createCell(0).setCellValue(-2.26);
		row.createCell(1).setCellFormula("ABS(A1)");
		row.createCell(2).setCellFormula("ROUND(A1,1)+1");
		HSSFFormulaEvaluator.evaluateAllFormulaCells(wb);
		File file = dir.newFile("functions.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}

		SheetModel sheet = read(file, null).getSheet(0);
		assertEquals("=ABS(A1)", sheet.getCellFormula(0, 1));
		assertEquals("=ROUND(A1,1)+1", sheet.getCellFormula(0, 2));
		// ABS(-5.55) = 5.55, and ROUND(-5.55, 1) = -5.6 plus 1 gives -4.6, compared with a small
		// tolerance for floating-point error.
		sheet.setCell(0, 0, Double.valueOf(-5.55));
		assertEquals(5.55, sheet.getNumberValue(0, 1), 0);
		assertEquals(-4.6, sheet.getNumberValue(0, 2), 1e-9);
	}

	/**
	 * On the import thread a protected book asks the user for its password; a wrong one
	 * is reported as such, the right one opens the book and is kept with the document.
	 */
	@Test
	public void passwordProtectedXls() throws Exception {
		File file = makeBook("secret");
		// A wrong password fails the import and sets the incorrect-password flag. With no password
		// the dialog counts as cancelled and no book is put in the context.
		assertEquals(Boolean.TRUE, runImport(file, "wrong").getProperty("exceptionPasswordIncorrect"));
		assertEquals(null, runImport(file, null).getProperty("book"));

		Workbook2 book = new Workbook2();
		// The context is created before the import so that the password it keeps can be read from
		// it afterwards.
		DocumentContext.createContext(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		CVXlsLoader loader = new CVXlsLoader(book, null);
		loader.setFileFilterContext(ctx);
		CVFilterThread thread = new CVFilterThread(loader, ctx, true, new Gui("secret"), book);
		thread.start();
		// Blocks until the import thread ends and returns whether it succeeded.
		assertTrue(thread.waitAndGetResult());
		assertEquals("secret", DocumentContext.getContext(book).getPassword());
		assertEquals("Coffee", book.getSheet(0).getValue(1, 0));
		assertEquals("=Other!A1+B1", book.getSheet(0).getCellFormula(1, 3));
		assertEquals(42.5, book.getSheet(0).getNumberValue(1, 3), 0);
	}

	/**
	 * Runs the import thread over the protected file with the user giving that password (none:
	 * the dialog cancelled); the context tells what happened.
	 */
	private FileFilterContext runImport(File file, String password) throws Exception {
		Workbook2 book = new Workbook2();
		DocumentContext.createContext(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		CVXlsLoader loader = new CVXlsLoader(book, null);
		loader.setFileFilterContext(ctx);
		CVFilterThread thread = new CVFilterThread(loader, ctx, true, new Gui(password), book);
		thread.start();
		// Both callers expect the import to fail.
		assertFalse(thread.waitAndGetResult());
		if (password == null) {
			// A null answer stands for the cancelled dialog, which the context records under this
			// flag.
			assertEquals(Boolean.TRUE, ctx.getProperty("exceptionPasswordDialogCalcel"));
		}
		return ctx;
	}

	/** The user, as the import thread asks: gives a password, or none. */
	static final class Gui implements FilterGUI {
		/**
		 * The answer to every prompt; null stands for a cancelled dialog.
		 */
		private final String password;

		Gui(String _password) {
			password = _password;
		}

		/**
		 * The start and end notices need no action here.
		 */
		public void startFilter(boolean mode, Filter filter) {
		}

		public void endFilter(boolean mode, boolean success, String path, Filter filter, FileFilterContext context) {
		}

		public String getPassword(String filePath) {
			return password;
		}

		/**
		 * Allows the book without asking.
		 */
		public boolean processFileSharing(com.tf.cvcalc.doc.Workbook2 book) {
			return true;
		}
	}
}
