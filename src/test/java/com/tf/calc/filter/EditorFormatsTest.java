/*
 * Reads spreadsheets written inline as Excel 2003 XML, ODS and HTML into a CalcDocument through
 * the editor's loaders, then changes an input cell to show the formulas came in live and
 * recalculate. Other tests save through XmlSaver, the FileFilterManager factory and
 * CalcDocumentExporter and read each result back. Every test first calls Managers.init with an
 * empty ManagerProvider, and the load helper gives each loader the file's path, its bytes and the
 * target book before running it.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.dex.FileFilterManager;
import com.tf.calc.filter.html.HtmlLoader;
import com.tf.calc.filter.xml.XmlLoader;
import com.tf.calc.filter.framework.filter.CalcDocumentExporter;
import com.tf.calc.filter.framework.filter.SaveType;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.framework.filter.CVCalcDocumentImporter;
import com.thinkfree.document.SaveResult;
import com.tf.calc.filter.xml.XmlSaver;
import com.tf.cvcalc.filter.ods.reader.OdsLoader;
import com.tf.common.manager.ManagerProvider;
import com.tf.common.manager.Managers;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.SpreadsheetFilter;
import com.thinkfree.io.DocumentSession;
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
 * The editor's readers: files come into the editor's book (CalcDocument, calc
 * sheets) with their formulas, and what the editor writes reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditorFormatsTest {

	/**
	 * JUnit gives each test a fresh temporary folder and deletes it afterwards, so fixed file
	 * names such as saved.xml do not clash between tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Callers pass the same book to the filter's constructor and here; the helper puts it in the
	 * context under "book" and fails the test when doFilter returns false, so a returned book has
	 * been filled.
	 */
	private static CalcDocument load(BookFilter filter, CalcDocument book, File file) throws Exception {
		FileFilterContext ctx = new FileFilterContext(new XFile(file.getPath()));
		// The content goes in as a RoBinary read from the file, besides the path the context was
		// built with.
		ctx.binary = RoBinary.fromFile(file);
		ctx.putProperty("book", book);
		filter.setFileFilterContext(ctx);
		assertTrue(filter.doFilter());
		return book;
	}

	@Test
	public void readAndWriteXml2003() throws Exception {
		Managers.init(new ManagerProvider() {});
		File xml = dir.newFile("book.xml");
		// A1 is 4 and the named range Price points at Calc!$A$1; B1 to E1 hold formulas with
		// cached values, E1 caching #N/A.
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Names><NamedRange ss:Name=\"Price\" ss:RefersTo=\"=Calc!$A$1\"/></Names>"
				+ "<Worksheet ss:Name=\"Calc\"><Table><Row><Cell><Data ss:Type=\"Number\">4</Data></Cell>"
				+ "<Cell ss:Formula=\"=A1*2\"><Data ss:Type=\"Number\">8</Data></Cell>"
				+ "<Cell ss:Formula=\"=Price+1\"><Data ss:Type=\"Number\">5</Data></Cell>"
				+ "<Cell ss:Formula=\"=A1&gt;3\"><Data ss:Type=\"Boolean\">1</Data></Cell>"
				+ "<Cell ss:Formula=\"=A1\"><Data ss:Type=\"Error\">#N/A</Data></Cell></Row></Table></Worksheet>"
				+ "</Workbook>").getBytes(StandardCharsets.UTF_8));
		CalcDocument book = new CalcDocument();
		load(new XmlLoader(book, null), book, xml);
		CalcSheet sheet = book.getSheet(0);
		assertEquals("Calc", sheet.getName());
		assertEquals("=A1*2", sheet.getCellFormula(0, 1));
		// D1's formula =A1>3 is escaped as &gt; in the attribute; its cached Boolean 1 reads as
		// Boolean.TRUE.
		assertEquals(Boolean.TRUE, sheet.getValue(0, 3));
		// E1 comes back with its cached #N/A as an ErrorCodes value with code NA, although its
		// formula =A1 would give 4.
		assertEquals(ErrorCodes.NA, ((ErrorCodes) sheet.getValue(0, 4)).getCode());
		sheet.setCell(0, 0, Double.valueOf(10));
		// With A1 at 10, B1 =A1*2 recalculates to 20 and C1 =Price+1 to 11, which shows the name
		// Price resolves to A1.
		assertEquals(20, sheet.getNumberValue(0, 1), 0);
		assertEquals(11, sheet.getNumberValue(0, 2), 0);

		File out = dir.newFile("saved.xml");
		XmlSaver saver = new XmlSaver(null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		saver.setFileFilterContext(ctx);
		assertTrue(saver.doFilter());
		CalcDocument back = new CalcDocument();
		load(new XmlLoader(back, null), back, out);
		assertEquals("=A1*2", back.getSheet(0).getCellFormula(0, 1));
		assertEquals(20, back.getSheet(0).getNumberValue(0, 1), 0);
		// The one defined name, Price, survives the save, and C1 still computes 11 through it.
		assertEquals(1, back.getDefinedNames().size());
		assertEquals(11, back.getSheet(0).getNumberValue(0, 2), 0);
	}

	/** A row element with its own height, as Excel writes it before the row's cells, reads. */
	@Test
	public void xml2003RowWithItsOwnHeight() throws Exception {
		Managers.init(new ManagerProvider() {});
		File xml = dir.newFile("rows.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Calc\"><Table>"
				+ "<Row ss:AutoFitHeight=\"0\" ss:Height=\"30\"><Cell><Data ss:Type=\"Number\">4</Data></Cell></Row>"
				+ "</Table></Worksheet></Workbook>").getBytes(StandardCharsets.UTF_8));
		CalcDocument book = new CalcDocument();
		load(new XmlLoader(book, null), book, xml);
		// ss:Height 30 is kept as a row height of 600, twenty times the attribute value.
		assertEquals(600, book.getSheet(0).getRowHeight(0));
		assertEquals(4, book.getSheet(0).getNumberValue(0, 0), 0);
	}

	@Test
	public void readOds() throws Exception {
		Managers.init(new ManagerProvider() {});
		// A1 is 3; B1, C1 and D1 hold OpenFormula formulas, each with the of: prefix and [.A1]
		// references, and cached number, boolean and string values.
		File ods = OdsFilesTest.writeOds(dir.newFile("book.ods"), "<office:body><office:spreadsheet>"
				+ "<table:table table:name=\"Prices\"><table:table-row>"
				+ "<table:table-cell office:value-type=\"float\" office:value=\"3\"><text:p>3</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=[.A1]*2\" office:value-type=\"float\" office:value=\"6\"><text:p>6</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=[.A1]&gt;5\" office:value-type=\"boolean\" office:boolean-value=\"false\"><text:p>FALSE</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=&quot;n&quot;&amp;[.A1]\" office:value-type=\"string\" office:string-value=\"n3\"><text:p>n3</text:p></table:table-cell>"
				+ "</table:table-row></table:table></office:spreadsheet></office:body>");
		CalcDocument book = new CalcDocument();
		load(new OdsLoader(book, null), book, ods);
		CalcSheet sheet = book.getSheet(0);
		assertEquals("Prices", sheet.getName());
		// The of:=[.A1]*2 formula arrives in the editor's own syntax as =A1*2.
		assertEquals("=A1*2", sheet.getCellFormula(0, 1));
		assertEquals(6, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.FALSE, sheet.getValue(0, 2));
		assertEquals("n3", sheet.getValue(0, 3));
		sheet.setCell(0, 0, Double.valueOf(7));
		// With A1 at 7 the number, comparison and text formulas all recalculate: 14, 7>5 true, and
		// "n"&7 giving n7.
		assertEquals(14, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("n7", sheet.getValue(0, 3));
	}

	@Test
	public void readHtml() throws Exception {
		Managers.init(new ManagerProvider() {});
		File html = dir.newFile("page.htm");
		// Cells: x:num 4, a formula given in x:fmla, plain text starting with =, a number with a
		// thousands separator, and text led by an apostrophe.
		Files.write(html.toPath(), ("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\"><body><table><tr>"
				+ "<td x:num>4</td><td x:num=\"8\" x:fmla=\"=A1*2\">8</td><td>=A1+1</td><td>1,234.5</td><td>'007</td>"
				+ "</tr></table></body></html>").getBytes(StandardCharsets.UTF_8));
		CalcDocument book = new CalcDocument();
		load(new HtmlLoader(book, null), book, html);
		CalcSheet sheet = book.getSheet(0);
		assertEquals("=A1*2", sheet.getCellFormula(0, 1));
		// Cell text starting with = is taken as a formula even without x:fmla.
		assertEquals("=A1+1", sheet.getCellFormula(0, 2));
		assertEquals(1234.5, sheet.getNumberValue(0, 3), 0);
		// The leading apostrophe keeps 007 as text and is dropped from the value.
		assertEquals("007", sheet.getValue(0, 4));
		sheet.setCell(0, 0, Double.valueOf(10));
		assertEquals(20, sheet.getNumberValue(0, 1), 0);
		assertEquals(11, sheet.getNumberValue(0, 2), 0);
	}

	@Test
	public void saveAndReadThroughTheEditorFacade() throws Exception {
		Managers.init(new ManagerProvider() {});
		CalcDocument book = new CalcDocument();
		CalcSheet sheet = (CalcSheet) book.addSheet("Data");
		sheet.setCell(0, 0, Double.valueOf(4));
		sheet.setCellFormula(0, 1, "=A1*2");
		File out = dir.newFile("saved.xlsx");
		// The writer comes from the FileFilterManager factory rather than being constructed
		// directly, and takes the book from the context's "book" property.
		SpreadsheetFilter writer = FileFilterManager.getInstance().createCalcXlsxWriter(DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());

		CalcDocument back = new CalcDocument();
		BookFilter loader = FileFilterManager.getInstance().createXlsxLoader(back, null);
		// The factory marks the book as xlsx when it creates the loader, before anything is read.
		assertTrue(back.xlsx);
		loader.setFileFilterContext(new FileFilterContext(new XFile(out.getPath())));
		assertTrue(loader.doFilter());
		assertEquals("=A1*2", back.getSheet(0).getCellFormula(0, 1));
		assertEquals(8, back.getSheet(0).getNumberValue(0, 1), 0);
	}

	@Test
	public void saveThroughTheDocumentExporter() throws Exception {
		Managers.init(new ManagerProvider() {});
		CalcDocument book = new CalcDocument();
		CalcSheet sheet = (CalcSheet) book.addSheet("Data");
		sheet.setCell(0, 0, Double.valueOf(4));
		sheet.setCellFormula(0, 1, "=A1*2");
		DocumentContext.createContext(book, null);
		CalcDocumentExporter exporter = new CalcDocumentExporter(new XlsFilesTest.Gui(null), new HtmlWriteTest.Gui(), null);

		File xml = dir.newFile("saved.xml");
		// The export writes the XML file that XmlLoader reads back below.
		SaveResult saved = exporter.exportDocument(book, new FileFilterContext(new XFile(xml.getPath())), 261, true, false,
				xml.getPath(), xml.getName(), SaveType.KEY_SAVEAS);
		assertTrue(saved.success);
		CalcDocument back = new CalcDocument();
		load(new XmlLoader(back, null), back, xml);
		assertEquals("=A1*2", back.getSheet(0).getCellFormula(0, 1));
		assertEquals(8, back.getSheet(0).getNumberValue(0, 1), 0);
		// Exporting also updates the book's properties: the editing duration reads 1 afterwards.
		assertEquals(1, book.getDocumentProperties().getEditingDuration().intValue());

		File html = dir.newFile("saved.htm");
		saved = exporter.exportDocument(book, new FileFilterContext(new XFile(html.getPath())), 264, true, false,
				html.getPath(), html.getName(), SaveType.KEY_SAVE);
		assertTrue(saved.success);
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		Workbook2 page = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(page, null);
		// The saved page is imported into a fresh Workbook2 that gets its own document context
		// first; the import must report success before its cells are read.
		assertTrue(importer.documentImportImpl(page, html.getPath(), RoBinary.fromFile(html), null, 214, null).succeeded);
		assertEquals(4, page.getSheet(0).getNumberValue(0, 0), 0);
		// A1 comes back as the number 4, while B1 is checked only by its displayed text 8.
		assertEquals("8", page.getSheet(0).getCellText(0, 1));
	}

	/** A sheet named with an ampersand and a double quote is saved as an XML document that reads back. */
	@Test
	public void xmlSaveOfASheetNamedWithAmpersandAndQuote() throws Exception {
		Managers.init(new ManagerProvider() {});
		CalcDocument book = new CalcDocument();
		// The sheet name holds both & and a double quote, which the XML writer has to escape for
		// the name to read back unchanged.
		book.addSheet("R&D \"new\"").setCell(0, 0, Double.valueOf(4));
		DocumentContext.createContext(book, null);
		CalcDocumentExporter exporter = new CalcDocumentExporter(new XlsFilesTest.Gui(null), new HtmlWriteTest.Gui(), null);
		File xml = dir.newFile("saved.xml");
		assertTrue(exporter.exportDocument(book, new FileFilterContext(new XFile(xml.getPath())), 261, true, false,
				xml.getPath(), xml.getName(), SaveType.KEY_SAVEAS).success);
		CalcDocument back = new CalcDocument();
		load(new XmlLoader(back, null), back, xml);
		assertEquals("R&D \"new\"", back.getSheet(0).getName());
		assertEquals(4, back.getSheet(0).getNumberValue(0, 0), 0);
	}
}
