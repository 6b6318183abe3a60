/*
 * Imports files by filter id through CalcDocumentImporter, the editor's open route, and checks the
 * formulas of the first calc sheet. importFile runs the whole sequence in order: managers, then
 * the importer with stub rendering sides, then an empty document from the importer, then a
 * document context for it, and finally documentImportImpl.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.filter.framework.filter.CalcDocumentImporter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.manager.ManagerProvider;
import com.tf.common.manager.Managers;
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
 * The editor's import route: CalcDocumentImporter makes the editor's book and runs
 * the loader its factory gives for the id on the import thread: XML-2003 (213), html (214) and
 * .ods (216) come into calc sheets with their formulas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditorImportRouteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Each call starts from a new importer and a new book. On failure, the message carries the
	 * error code and the cause from DocumentOpenFailure.
	 */
	private CalcSheet importFile(File file, int type) throws Exception {
		Managers.init(new ManagerProvider() {});
		CalcDocumentImporter importer = new CalcDocumentImporter(new ArrayList(), null, new XlsFilesTest.Gui(null),
				new HtmlWriteTest.Gui(), null);
		// The importer makes the book itself, and the cast only holds while its empty document is
		// a CalcDocument.
		CalcDocument book = (CalcDocument) importer.createEmptyDocument();
		DocumentContext.createContext(book, null);
		DocumentOpenFailure result = importer.documentImportImpl(book, file.getPath(), RoBinary.fromFile(file), null, type, null);
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		return book.getSheet(0);
	}

	@Test
	public void importXml2003HtmlAndOds() throws Exception {
		File xml = dir.newFile("book.xml");
		Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"><Worksheet ss:Name=\"Calc\"><Table><Row>"
				+ "<Cell><Data ss:Type=\"Number\">4</Data></Cell><Cell ss:Formula=\"=A1*2\"><Data ss:Type=\"Number\">8</Data></Cell>"
				+ "</Row></Table></Worksheet></Workbook>").getBytes(StandardCharsets.UTF_8));
		// B1 keeps its formula and its stored result 8 (4*2).
		CalcSheet sheet = importFile(xml, 213);
		assertEquals("=A1*2", sheet.getCellFormula(0, 1));
		assertEquals(8, sheet.getNumberValue(0, 1), 0);

		File html = dir.newFile("page.htm");
		Files.write(html.toPath(), ("<html xmlns:x=\"urn:schemas-microsoft-com:office:excel\"><body><table><tr>"
				+ "<td x:num>4</td><td x:num=\"8\" x:fmla=\"=A1*2\">8</td></tr></table></body></html>").getBytes(StandardCharsets.UTF_8));
		sheet = importFile(html, 214);
		assertEquals("=A1*2", sheet.getCellFormula(0, 1));
		assertEquals(8, sheet.getNumberValue(0, 1), 0);

		// The .ods file stores A1=4 and B1=[.A1]*2. After A1 becomes 5, B1 recalculates to 10,
		// which shows that the converted formula is live rather than a stored number.
		File ods = OdsFilesTest.writeOds(dir.newFile("book.ods"), "<office:body><office:spreadsheet>"
				+ "<table:table table:name=\"Prices\"><table:table-row>"
				+ "<table:table-cell office:value-type=\"float\" office:value=\"4\"><text:p>4</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=[.A1]*2\" office:value-type=\"float\" office:value=\"8\"><text:p>8</text:p></table:table-cell>"
				+ "</table:table-row></table:table></office:spreadsheet></office:body>");
		sheet = importFile(ods, 216);
		assertEquals("=A1*2", sheet.getCellFormula(0, 1));
		sheet.setCell(0, 0, Double.valueOf(5));
		assertEquals(10, sheet.getNumberValue(0, 1), 0);
	}

	/**
	 * .ods formulas as a spreadsheet program writes them: blanks between operands and operators,
	 * and a string that holds the argument separator.
	 */
	@Test
	public void odsFormulasWithBlanksAndStrings() throws Exception {
		// B1's of: formula has blanks around +, and C1 returns the string a;b, which holds the
		// .ods argument separator. D1 passes the error literal #VALUE! as an argument.
		File ods = OdsFilesTest.writeOds(dir.newFile("formulas.ods"), "<office:body><office:spreadsheet>"
				+ "<table:table table:name=\"Calc\"><table:table-row>"
				+ "<table:table-cell office:value-type=\"float\" office:value=\"4\"><text:p>4</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=[.A1]*2 + 1\" office:value-type=\"float\" office:value=\"9\"><text:p>9</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=IF([.A1]&gt;1;&quot;a;b&quot;;&quot;c&quot;)\" office:value-type=\"string\""
				+ " office:string-value=\"a;b\"><text:p>a;b</text:p></table:table-cell>"
				+ "<table:table-cell table:formula=\"of:=IF([.A1]&lt;0;#VALUE!;[.A1])\" office:value-type=\"float\" office:value=\"4\"><text:p>4</text:p></table:table-cell>"
				+ "</table:table-row></table:table></office:spreadsheet></office:body>");
		CalcSheet sheet = importFile(ods, 216);
		// Blanks are dropped and [.A1] becomes A1; a ; between arguments becomes , while the ;
		// inside the quoted string stays.
		assertEquals("=A1*2+1", sheet.getCellFormula(0, 1));
		assertEquals("=IF(A1>1,\"a;b\",\"c\")", sheet.getCellFormula(0, 2));
		assertEquals("=IF(A1<0,#VALUE!,A1)", sheet.getCellFormula(0, 3));
		// With A1=5, B1 gives 5*2+1 = 11, against the 9 stored for A1=4.
		sheet.setCell(0, 0, Double.valueOf(5));
		assertEquals(11, sheet.getNumberValue(0, 1), 0);
	}
}
