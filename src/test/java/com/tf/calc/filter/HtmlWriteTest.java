/*
 * Saves workbooks to html with HtmlSaver and checks the result, either by reading the file back
 * through CVCalcDocumentImporter or by searching the written text. Each save builds a
 * FileFilterContext for the output path, puts the book and a Gui stub under the properties book
 * and GUIoperation, sets index and runs doFilter. Reading back either detects type 214 or passes
 * it directly, then creates an empty document, gives it a DocumentContext and calls
 * documentImportImpl. The DocumentOpenFailure that returns must report success. The Gui stub
 * answers the saver's layout questions with fixed values and reports no shapes.
 */
package com.tf.calc.filter;

import java.awt.Color;
import java.awt.Rectangle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.filter.html.HtmlFilterGUI;
import com.tf.calc.filter.html.HtmlSaver;
import com.tf.calc.filter.html.HtmlShapeInfoList;
import com.tf.calc.filter.html.write.HtmlExporter;
import com.tf.calc.filter.html.write.HtmlShapeInfo;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.manager.ManagerProvider;
import com.tf.common.manager.Managers;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.framework.filter.CVCalcDocumentImporter;
import com.tf.drawing.IShape;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Writing html: a sheet saved by HtmlSaver reads back through the import route the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The rendering side the saver asks (window, text widths, shape pictures): a sheet without shapes. */
	static final class Gui implements HtmlFilterGUI {
		/**
		 * Every shape query answers empty, false, -1 or null, so no sheet reports a shape to the
		 * saver.
		 */
		public List getHtmlShapeInfoLists(int sheetIndex) { return Collections.emptyList(); }
		public boolean isShapeInfoExist(int sheetIndex) { return false; }
		public HtmlShapeInfo get(int sheetIndex, int totalIndex, int shapeInfoIndex) { return null; }
		public int getTotalIndexOf(int sheetIndex, HtmlShapeInfo info) { return -1; }
		public HtmlShapeInfoList getShapeInfos(SheetModel sheet, int row, int col) { return null; }
		/**
		 * Image requests leave the output stream untouched.
		 */
		public void saveImage(IShape shape, OutputStream output, int imageFormat) { }
		public void saveImage(List shapes, Rectangle ir, OutputStream output, int imageFormat) { }
		public boolean isInRow(int sheetIndex, int row) { return false; }
		/**
		 * The window is a fixed 800 by 600 rectangle at the origin.
		 */
		public Rectangle getWindowBounds() { return new Rectangle(0, 0, 800, 600); }
		/**
		 * Each font maps to a one-element list holding its own name.
		 */
		public List getFontNames(CellFont font) { return Collections.singletonList(font.name); }
		/**
		 * Text measures 7 pixels per character at any zoom, so "wide" measures 4 × 7 = 28.
		 */
		public int stringWidth(CellFont font, float zoom, String str) { return 7 * str.length(); }
		public float charWidth(CellFont font, float zoom, char c) { return 7; }
		/**
		 * Exports and range or shape registrations do nothing, and getRange gives null for every
		 * sheet.
		 */
		public void exportToImage(Workbook2 book, HtmlExporter exporter) { }
		public void add(SheetModel sheet, CellRange cellRange) { }
		public void add(SheetModel sheet, IShape shape) { }
		public CellRange getRange(int sheetIndex) { return null; }
	}

	@Test
	public void writeHtmlAndReadItBack() throws Exception {
		// Managers is initialised before the workbook is built.
		Managers.init(new ManagerProvider() {});
		Workbook2 book = new Workbook2();
		SheetModel sheet = (SheetModel) book.addSheet("Prices");
		sheet.setCell(0, 0, "Tea & milk");
		CellFormat bold = CellFormat.createDefault();
		// The bold font starts as a clone of font 0 and is added as a new font, and addFont's
		// returned index goes into the format's fontIndex.
		CellFont font = (CellFont) book.fonts.getFont(0).clone();
		font.setBold(true);
		bold.fontIndex = (short) book.fonts.addFont(font);
		// addFormat returns the new format's index, which setCell stores on B1 together with the
		// value 2.5.
		sheet.setCell(0, 1, Double.valueOf(2.5), book.cellFormats.addFormat(bold));
		sheet.setCell(1, 0, Boolean.TRUE);
		sheet.setCell(2, 0, "wide");
		// Row 2, columns 0 to 1, become one merged cell.
		sheet.merge(new CellRange(2, 0, 2, 1));

		File out = new File(dir.getRoot(), "prices.htm");
		HtmlSaver saver = new HtmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		// The saver finds the book and the Gui stub in the context's properties under these two
		// keys.
		ctx.putProperty("book", book);
		ctx.putProperty("GUIoperation", new Gui());
		// This test uses index 1; wholeBookAsPagesPerSheet uses 0 and gets each sheet back under
		// its own name.
		ctx.index = 1;
		ctx.version = 0;
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());
		assertTrue(out.exists());

		// The importer detects the type from the file name and bytes, and it must be 214, the same
		// type that saveAndRead and wholeBookAsPagesPerSheet pass without detecting.
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		RoBinary binary = RoBinary.fromFile(out);
		int type = importer.getFilterTypeByRoBinary(out.getName(), binary, null);
		assertEquals(214, type);
		Workbook2 back = (Workbook2) importer.createEmptyDocument();
		// Each import here gives the empty document a DocumentContext before filling it.
		DocumentContext.createContext(back, null);
		DocumentOpenFailure result = importer.documentImportImpl(back, out.getPath(), binary, null, type, null);
		// On failure, the assertion message carries the importer's error code and cause.
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		SheetModel read = back.getSheet(0);
		assertEquals("Tea & milk", read.getValue(0, 0));
		assertEquals(2.5, read.getNumberValue(0, 1), 0);
		// The bold format set on B1 survives the round trip as a bold font.
		assertTrue(read.getFont(read.getCellFormat(0, 1)).isBold());
		assertEquals(Boolean.TRUE, read.getValue(1, 0));
		assertEquals("wide", read.getValue(2, 0));
		// The merge written for row 2 reads back, so (2,1) is still part of it.
		assertTrue(read.isMergedCell(2, 1));
	}

	private Workbook2 saveAndRead(Workbook2 book, boolean hasFormula) throws Exception {
		// The nanoTime suffix gives each save its own output name.
		File out = new File(dir.getRoot(), "book" + System.nanoTime() + ".htm");
		HtmlSaver saver = new HtmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		ctx.putProperty("GUIoperation", new Gui());
		ctx.index = 1;
		ctx.version = 0;
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());
		// The saved file is read back as UTF-8 text so its raw html can be searched.
		String html = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
		// The written text must contain x:fmla="=A1*2" exactly when hasFormula is true, and the
		// whole html becomes the failure message.
		assertTrue(html, html.contains("x:fmla=\"=A1*2\"") == hasFormula);
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		RoBinary binary = RoBinary.fromFile(out);
		Workbook2 back = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(back, null);
		// Here the type 214 is passed directly instead of being detected.
		DocumentOpenFailure result = importer.documentImportImpl(back, out.getPath(), binary, null, 214, null);
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		return back;
	}

	@Test
	public void formulaResultsNumberFormatsFillsAndLinks() throws Exception {
		Managers.init(new ManagerProvider() {});
		Workbook2 book = new Workbook2();
		SheetModel sheet = (SheetModel) book.addSheet("Data");
		sheet.setCell(0, 0, Double.valueOf(2.5));
		// B1 holds =A1*2 while A1 holds 2.5, so its result is 2.5 × 2 = 5.
		sheet.setCellFormula(0, 1, "=A1*2");
		CellFormat money = CellFormat.createDefault();
		// The code 0.00 is registered among the book's number formats and its index goes on the
		// format. The format also gets a solid fill (pattern 1) in the palette index nearest to
		// yellow.
		money.numberFormatIndex = (short) book.formats.addFormat("0.00");
		money.fillPattern = 1;
		money.clrBtnForegroundColor = book.getPalette().findNearestIndex(new Color(255, 255, 0));
		sheet.setCell(1, 0, Double.valueOf(3), book.cellFormats.addFormat(money));
		sheet.setCell(2, 0, "site");
		// The link covers only A3, is marked as a URL and is given its address.
		com.tf.cvcalc.doc.CVHyperlink link = new com.tf.cvcalc.doc.CVHyperlink(new CellRange(2, 0, 2, 0));
		link.setUrl(true);
		link.setAddress("http://example.com/");
		sheet.hyperlinkStore.addHyperlink(link);

		SheetModel read = saveAndRead(book, true).getSheet(0);
		// the viewer reads a formula cell as the text it shows
		assertEquals("5", read.getValue(0, 1));
		// The 3 formatted as 0.00 reads back as the number 3, with the same format code, fill
		// pattern and palette index.
		assertEquals(3, read.getNumberValue(1, 0), 0);
		assertEquals("0.00", read.getBook().formats.getFormatCode(read.getCellFormat(1, 0).numberFormatIndex));
		assertEquals(1, read.getCellFormat(1, 0).fillPattern);
		assertEquals(money.clrBtnForegroundColor, read.getCellFormat(1, 0).clrBtnForegroundColor);
		assertEquals("site", read.getValue(2, 0));
		// The link on A3 reads back still flagged as a URL.
		assertTrue(read.hyperlinkStore.getHyperlink(2, 0).isUrl());
	}

	@Test
	public void aDiagonalAloneIsWritten() throws Exception {
		Managers.init(new ManagerProvider() {});
		Workbook2 book = new Workbook2();
		SheetModel sheet = (SheetModel) book.addSheet("Data");
		CellFormat crossed = CellFormat.createDefault();
		// The format sets only the diagonal's type, style and colour index, with no other border.
		crossed.diagonalType = 1;
		crossed.diagonalStyle = 1;
		crossed.diagonalColor = 8;
		sheet.setCell(0, 0, "x", book.cellFormats.addFormat(crossed));

		File out = new File(dir.getRoot(), "diagonal.htm");
		HtmlSaver saver = new HtmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		ctx.putProperty("GUIoperation", new Gui());
		ctx.index = 1;
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());
		String html = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
		// A diagonal on its own must still produce an mso-diagonal-down property in the html.
		assertTrue(html, html.contains("mso-diagonal-down:"));
	}

	@Test
	public void hiddenEmptyRowsAreOneRowWithTheirRowSpan() throws Exception {
		Managers.init(new ManagerProvider() {});
		Workbook2 book = new Workbook2();
		SheetModel sheet = (SheetModel) book.addSheet("Data");
		// Rows 1 and 2 end up hidden and empty, row 3 is empty and visible, and row 4 holds text.
		sheet.setCell(0, 0, "top");
		sheet.setCell(4, 0, "bottom");
		// The hidden selection covers rows 1 to 2 in column 0.
		sheet.setRowsHidden(new com.tf.spreadsheet.doc.SelectionRange(new CellRange(1, 0, 2, 0)), true);

		File out = new File(dir.getRoot(), "hidden.htm");
		HtmlSaver saver = new HtmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		ctx.putProperty("GUIoperation", new Gui());
		ctx.index = 1;
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());
		String html = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
		// the style keeps the span of both rows, and the row's cell follows its tag at once
		assertTrue(html, html.contains("<tr height=0 style='display:none;mso-xlrowspan:2'>\n<td "));
	}

	@Test
	public void aLongRunOfEmptyRowsKeepsItsWholeHeight() throws Exception {
		Managers.init(new ManagerProvider() {});
		Workbook2 book = new Workbook2();
		SheetModel sheet = (SheetModel) book.addSheet("Data");
		sheet.setCell(0, 0, "top");
		// The rows between the two filled rows stay empty: rows 1 to 199, 199 rows in all.
		sheet.setCell(200, 0, "bottom");

		File out = new File(dir.getRoot(), "tall.htm");
		HtmlSaver saver = new HtmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		ctx.putProperty("GUIoperation", new Gui());
		ctx.index = 1;
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());
		// The cell's height attribute 3383 is 2537.25pt at 4/3 pixels per point: 2537.25 × 4 / 3 =
		// 3383.
		String html = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
		// 199 rows of 12.75pt, on the row and on its cell
		assertTrue(html, html.contains("style='height:2537.25pt;mso-xlrowspan:199'>\n<td height=3383 colspan=1 style='height:2537.25pt;"));
	}

	@Test
	public void wholeBookAsPagesPerSheet() throws Exception {
		Managers.init(new ManagerProvider() {});
		// The book gets two sheets with one value each: First at A1 and Second at B2.
		Workbook2 book = new Workbook2();
		((SheetModel) book.addSheet("First")).setCell(0, 0, "one");
		((SheetModel) book.addSheet("Second")).setCell(1, 1, Double.valueOf(2));

		File out = new File(dir.getRoot(), "book.htm");
		HtmlSaver saver = new HtmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		ctx.putProperty("GUIoperation", new Gui());
		// This test uses index 0, unlike the others; reading back gives both sheets with their
		// names and values.
		ctx.index = 0;
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());

		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		Workbook2 back = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(back, null);
		// The type 214 is passed directly, and the file's bytes are read again for the import.
		DocumentOpenFailure result = importer.documentImportImpl(back, out.getPath(), RoBinary.fromFile(out), null, 214, null);
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		assertEquals(2, back.getSheetCount());
		assertEquals("First", back.getSheet(0).getName());
		assertEquals("one", back.getSheet(0).getValue(0, 0));
		assertEquals("Second", back.getSheet(1).getName());
		assertEquals(2, back.getSheet(1).getNumberValue(1, 1), 0);
	}
}
