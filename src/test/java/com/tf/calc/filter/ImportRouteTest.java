/*
 * Writes small spreadsheet files into a temporary folder and sends each one through the document
 * importer's whole route: the type is found from the file's name and bytes, an empty book is made,
 * a context is attached and the import runs. The importFile helper holds that route and asserts
 * both the detected type and success. Tests then check values, formats, merges, sheet names,
 * defined names and workbook settings. One test saves a book with XmlSaver and imports the saved
 * file again. Each test makes its own files, so none depends on another.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.manager.ManagerProvider;
import com.tf.common.manager.Managers;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.framework.filter.CVCalcDocumentImporter;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The import route: the document importer finds the file's type from its contents, makes the
 * filter through its factory and runs it on the import thread (XML-2003 and html); XML-2003
 * written by XmlSaver reads back the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImportRouteTest {

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so file names never
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Runs one file through the importer as an open does and returns the filled book; the test
	 * fails if the detected type differs from expectedType or the import reports failure.
	 */
	private Workbook2 importFile(File file, int expectedType) throws Exception {
		// Managers are set up on every call, before the importer is built, so any test can use
		// this helper with no shared setup.
		Managers.init(new ManagerProvider() {});
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		RoBinary binary = RoBinary.fromFile(file);
		// The same type number is passed on to documentImportImpl, so the filter that runs is the
		// one detection chose.
		int type = importer.getFilterTypeByRoBinary(file.getName(), binary, null);
		assertEquals(expectedType, type);
		Workbook2 book = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(book, null);
		// documentImportImpl returns a DocumentOpenFailure on success and failure alike; its
		// succeeded flag tells which.
		DocumentOpenFailure result = importer.documentImportImpl(book, file.getPath(), binary, null, type, null);
		// The message carries the error code and cause, so a failed import shows why.
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		return book;
	}

	@Test
	public void importXml2003AndHtml() throws Exception {
		// Two sheets: the first has a number cell styled s1 (bold, solid yellow fill, format
		// 0.00), a row height of 30 and a cell merged across one extra column.
		File xml = dir.newFile("book.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
				+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:o=\"urn:schemas-microsoft-com:office:office\""
				+ " xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">"
				+ "<Styles><Style ss:ID=\"Default\" ss:Name=\"Normal\"/>"
				+ "<Style ss:ID=\"s1\"><Font ss:Bold=\"1\"/><Interior ss:Color=\"#FFFF00\" ss:Pattern=\"Solid\"/>"
				+ "<NumberFormat ss:Format=\"0.00\"/></Style></Styles>"
				+ "<Worksheet ss:Name=\"Prices\"><Table ss:ExpandedColumnCount=\"3\" ss:ExpandedRowCount=\"2\">"
				+ "<Row ss:Height=\"30\"><Cell><Data ss:Type=\"String\">Tea</Data></Cell>"
				+ "<Cell ss:StyleID=\"s1\"><Data ss:Type=\"Number\">2.5</Data></Cell>"
				+ "<Cell><Data ss:Type=\"Boolean\">1</Data></Cell></Row>"
				+ "<Row><Cell ss:MergeAcross=\"1\"><Data ss:Type=\"String\">wide</Data></Cell></Row>"
				+ "</Table></Worksheet>"
				+ "<Worksheet ss:Name=\"Second\"><Table><Row><Cell><Data ss:Type=\"Number\">7</Data></Cell></Row></Table></Worksheet>"
				+ "</Workbook>").getBytes(StandardCharsets.UTF_8));
		Workbook2 book = importFile(xml, 213);
		assertEquals(2, book.getSheetCount());
		SheetModel sheet = book.getSheet(0);
		assertEquals("Prices", sheet.getName());
		assertEquals("Second", book.getSheet(1).getName());
		// Cells are addressed as (row, column) from zero: Tea, 2.5 and the boolean are the first
		// row's three cells.
		assertEquals("Tea", sheet.getValue(0, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("0.00", book.formats.getFormatCode(sheet.getCellFormat(0, 1).numberFormatIndex));
		assertEquals(1, sheet.getCellFormat(0, 1).fillPattern);
		// The file's row height of 30 comes back as 600, twenty times the file's value.
		assertEquals(600, sheet.getRowHeight(0));
		// MergeAcross=1 on the second row's first cell spans columns 0 and 1, so cell (1, 1) lies
		// inside the merge.
		assertTrue(sheet.isMergedCell(1, 1));
		assertEquals(7, book.getSheet(1).getNumberValue(0, 0), 0);

		File html = dir.newFile("page.htm");
		Files.write(html.toPath(), ("<html><body><table><tr><td>a</td><td>3</td></tr></table></body></html>")
				.getBytes(StandardCharsets.UTF_8));
		// The .htm page is detected as a different type, and its text 3 is read as a number.
		Workbook2 page = importFile(html, 214);
		assertEquals("a", page.getSheet(0).getValue(0, 0));
		assertEquals(3, page.getSheet(0).getNumberValue(0, 1), 0);
	}

	@Test
	public void refusedTypesAndBrokenFilesGiveTheImportersCodes() throws Exception {
		// No detection here: each case forces a filter type on the same truncated XML and checks
		// the error code returned.
		Managers.init(new ManagerProvider() {});
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		File xml = dir.newFile("broken.xml");
		Files.write(xml.toPath(), "<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet>"
				.getBytes(StandardCharsets.UTF_8));
		RoBinary binary = RoBinary.fromFile(xml);
		// Each pair is a forced type and the error code expected back; 213 is the type detected
		// for the well-formed XML files above, so that case checks the failure of the parse
		// itself.
		int[][] cases = { { 212, 1002 }, { 206, 1003 }, { 213, 1006 } };
		for (int[] c : cases) {
			Workbook2 book = (Workbook2) importer.createEmptyDocument();
			DocumentContext.createContext(book, null);
			DocumentOpenFailure result = importer.documentImportImpl(book, xml.getPath(), binary, null, c[0], null);
			assertEquals(false, result.succeeded);
			assertEquals("type " + c[0], c[1], result.errorCode);
		}
	}

	@Test
	public void writeXml2003AndReadItBack() throws Exception {
		File xml = dir.newFile("source.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Styles><Style ss:ID=\"Default\" ss:Name=\"Normal\"/>"
				+ "<Style ss:ID=\"s1\"><Interior ss:Color=\"#FFFF00\" ss:Pattern=\"Solid\"/><NumberFormat ss:Format=\"0.00\"/></Style></Styles>"
				+ "<Worksheet ss:Name=\"Data\"><Table><Row><Cell><Data ss:Type=\"String\">a &amp; b</Data></Cell>"
				+ "<Cell ss:StyleID=\"s1\"><Data ss:Type=\"Number\">1.5</Data></Cell></Row>"
				+ "<Row><Cell ss:MergeAcross=\"1\"><Data ss:Type=\"Boolean\">0</Data></Cell></Row></Table></Worksheet>"
				+ "<Worksheet ss:Name=\"Other\"><Table><Row><Cell><Data ss:Type=\"Number\">-4</Data></Cell></Row></Table></Worksheet>"
				+ "</Workbook>").getBytes(StandardCharsets.UTF_8));
		Workbook2 book = importFile(xml, 213);

		File out = dir.newFile("saved.xml");
		// The saver reads its target file and the book (under the key "book") from the context, so
		// the context is filled before setFileFilterContext and doFilter.
		com.tf.calc.filter.xml.XmlSaver saver = new com.tf.calc.filter.xml.XmlSaver(null);
		com.tf.spreadsheet.filter.FileFilterContext ctx = new com.tf.spreadsheet.filter.FileFilterContext(new com.tf.io.XFile(out.getPath()));
		ctx.putProperty("book", book);
		saver.setFileFilterContext(ctx);
		// The saved file then goes through detection again, so it must also be recognised as type
		// 213.
		assertTrue(saver.doFilter());

		Workbook2 back = importFile(out, 213);
		assertEquals(2, back.getSheetCount());
		SheetModel sheet = back.getSheet(0);
		assertEquals("Data", sheet.getName());
		assertEquals("Other", back.getSheet(1).getName());
		// The reloaded text holds one plain ampersand, so the value was neither left escaped nor
		// doubled across the round trip.
		assertEquals("a & b", sheet.getValue(0, 0));
		assertEquals(1.5, sheet.getNumberValue(0, 1), 0);
		assertEquals("0.00", back.formats.getFormatCode(sheet.getCellFormat(0, 1).numberFormatIndex));
		assertEquals(1, sheet.getCellFormat(0, 1).fillPattern);
		// The boolean 0 reads back as FALSE at (1, 0), the first cell of the merge.
		assertEquals(Boolean.FALSE, sheet.getValue(1, 0));
		assertTrue(sheet.isMergedCell(1, 1));
		assertEquals(-4, back.getSheet(1).getNumberValue(0, 0), 0);
	}

	@Test
	public void htmlErrorTextStaysAnError() throws Exception {
		// #N/A in a table cell must become an error cell whose shown text is still #N/A.
		File html = dir.newFile("errors.htm");
		Files.write(html.toPath(), "<html><body><table><tr><td>#N/A</td></tr></table></body></html>".getBytes(StandardCharsets.UTF_8));
		SheetModel sheet = importFile(html, 214).getSheet(0);
		assertTrue(sheet.getCell(0, 0).isError());
		assertEquals("#N/A", sheet.getCellText(0, 0));
	}

	@Test
	public void htmlBookNameWithoutASheetStaysBookWide() throws Exception {
		File html = dir.newFile("names.htm");
		Files.write(html.toPath(), ("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\"><head><!--[if gte mso 9]><xml>"
				+ "<x:ExcelName><x:Name>Total</x:Name><x:Formula>=Sheet1!$A$1</x:Formula></x:ExcelName>"
				+ "<x:ExcelName><x:Name>Local</x:Name><x:SheetIndex>1</x:SheetIndex><x:Formula>=Sheet1!$A$2</x:Formula></x:ExcelName>"
				+ "</xml><![endif]--></head><body><table><tr><td>1</td></tr><tr><td>2</td></tr></table></body></html>")
				.getBytes(StandardCharsets.UTF_8));
		Workbook2 book = importFile(html, 214);
		// A name with no SheetIndex keeps -1, book-wide; Local's SheetIndex 1 becomes 0, so the
		// file counts sheets from one.
		assertEquals(-1, book.getDefinedNames().lookup("Total").getSheetIndex());
		assertEquals(0, book.getDefinedNames().lookup("Local").getSheetIndex());
	}

	@Test
	public void xml2003TextWithAnEntityIsReadWhole() throws Exception {
		// An XML parser may hand the title's text to the reader in pieces around the entity; the
		// assertion checks they are joined into one value.
		File xml = dir.newFile("titled.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">"
				+ "<o:DocumentProperties><o:Title>Tea &amp; milk</o:Title></o:DocumentProperties>"
				+ "<Worksheet ss:Name=\"Data\"><Table><Row><Cell><Data ss:Type=\"Number\">1</Data></Cell></Row></Table></Worksheet>"
				+ "</Workbook>").getBytes(StandardCharsets.UTF_8));
		assertEquals("Tea & milk", importFile(xml, 213).getWorkbookSettings().title);
	}
}
