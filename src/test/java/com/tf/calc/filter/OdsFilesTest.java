/*
 * Builds OpenDocument spreadsheet packages in a temporary folder and opens them through
 * CVCalcDocumentImporter to check what reaches the workbook. writeOds zips a mimetype entry, a
 * manifest, a styles.xml with a default cell style, a settings.xml, and a content.xml whose inner
 * part each test supplies. The styles entry takes an optional font-face block. importFile expects
 * the importer to detect type 216 from the file, fills an empty document that has a
 * DocumentContext, and fails the test unless the import succeeds. The tests cover sheets, values,
 * formats, merges, sizes, hidden rows and sheets, autofilters, shapes, comments, and a broken body
 * whose error code is checked instead.
 */
package com.tf.calc.filter;

import java.awt.Color;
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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reading .ods: a package made here goes the import route (type from the contents, the
 * factory's filter run on the import thread): sheets, values, styles, merges, sizes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OdsFilesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * These namespace declarations go on the root element of styles.xml, settings.xml and
	 * content.xml, along with office:version 1.2. Content that uses xlink declares it itself, and
	 * settings.xml adds the config namespace after these.
	 */
	private static final String NS = " xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
			+ " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\""
			+ " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
			+ " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
			+ " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\""
			+ " xmlns:number=\"urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0\""
			+ " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
			+ " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
			+ " xmlns:tableooo=\"http://openoffice.org/2009/table\""
			+ " office:version=\"1.2\"";

	/**
	 * This default form declares one font face for the default cell style; bookWithoutFontFaces
	 * passes an empty block to the three-argument form instead.
	 */
	static File writeOds(File file, String content) throws Exception {
		return writeOds(file, "<office:font-face-decls><style:font-face style:name=\"Liberation Sans\" svg:font-family=\"'Liberation Sans'\"/></office:font-face-decls>",
				content);
	}

	static File writeOds(File file, String fontFaces, String content) throws Exception {
		// The stream is closed here once every entry is written, and closing it also writes the
		// zip's central directory.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		// The mimetype entry is written first and holds the spreadsheet media type in ASCII.
		ZipEntry mime = new ZipEntry("mimetype");
		zip.putNextEntry(mime);
		zip.write("application/vnd.oasis.opendocument.spreadsheet".getBytes(StandardCharsets.US_ASCII));
		// The manifest lists the package root, content.xml and styles.xml with their media types.
		put(zip, "META-INF/manifest.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
				+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.spreadsheet\"/>"
				+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
				+ "<manifest:file-entry manifest:full-path=\"styles.xml\" manifest:media-type=\"text/xml\"/>"
				+ "</manifest:manifest>");
		// styles.xml gives the default table-cell style its font name and defines a named style,
		// Default, which the tests' cell styles name as their parent.
		put(zip, "styles.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-styles" + NS + ">"
				+ fontFaces + "<office:styles><style:default-style style:family=\"table-cell\">"
				+ "<style:text-properties style:font-name=\"Liberation Sans\"/></style:default-style>"
				+ "<style:style style:name=\"Default\" style:family=\"table-cell\"/></office:styles>"
				+ "</office:document-styles>");
		// settings.xml makes Prices the active table with the cursor at X 1, Y 0 and zoom 100, and
		// turns on the grid and headers; no assertion here reads these back.
		put(zip, "settings.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-settings" + NS
				+ " xmlns:config=\"urn:oasis:names:tc:opendocument:xmlns:config:1.0\"><office:settings>"
				+ "<config:config-item-set config:name=\"ooo:view-settings\"><config:config-item-map-indexed config:name=\"Views\">"
				+ "<config:config-item-map-entry><config:config-item config:name=\"ActiveTable\" config:type=\"string\">Prices</config:config-item>"
				+ "<config:config-item-map-named config:name=\"Tables\"><config:config-item-map-entry config:name=\"Prices\">"
				+ "<config:config-item config:name=\"CursorPositionX\" config:type=\"int\">1</config:config-item>"
				+ "<config:config-item config:name=\"CursorPositionY\" config:type=\"int\">0</config:config-item>"
				+ "<config:config-item config:name=\"ZoomValue\" config:type=\"int\">100</config:config-item>"
				+ "</config:config-item-map-entry></config:config-item-map-named>"
				+ "<config:config-item config:name=\"ShowGrid\" config:type=\"boolean\">true</config:config-item>"
				+ "<config:config-item config:name=\"HasColumnRowHeaders\" config:type=\"boolean\">true</config:config-item>"
				+ "</config:config-item-map-entry></config:config-item-map-indexed></config:config-item-set></office:settings>"
				+ "</office:document-settings>");
		// content.xml wraps the caller's automatic styles and body in the document-content root.
		put(zip, "content.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content" + NS + ">" + content
				+ "</office:document-content>");
		zip.close();
		return file;
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		// putNextEntry closes the previous entry, so no closeEntry call is needed between entries.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
	}

	static Workbook2 importFile(File file) throws Exception {
		// Managers is set up before the importer and the document exist.
		Managers.init(new ManagerProvider() {});
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		RoBinary binary = RoBinary.fromFile(file);
		// The type is detected from the file name and bytes, must be 216, and is then passed on to
		// documentImportImpl.
		int type = importer.getFilterTypeByRoBinary(file.getName(), binary, null);
		assertEquals(216, type);
		Workbook2 book = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(book, null);
		DocumentOpenFailure result = importer.documentImportImpl(book, file.getPath(), binary, null, type, null);
		// The importer's error code and cause go into the message if it fails.
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		return book;
	}

	@Test
	public void readOds() throws Exception {
		// In Prices, a 1in column style and a 0.5in row style apply to column A and row 0. A cell
		// style on B1 adds a two-decimal number format, a yellow background and bold text. Row 1
		// spans A2 over two columns and puts a percentage in C2. Second fills a 1024-column grid
		// with rows up to 1 + 1048575 = 1048576, all empty apart from one value.
		File ods = writeOds(dir.newFile("book.ods"), "<office:automatic-styles>"
				+ "<number:number-style style:name=\"N104\"><number:number number:decimal-places=\"2\" number:min-integer-digits=\"1\"/></number:number-style>"
				+ "<style:style style:name=\"co1\" style:family=\"table-column\"><style:table-column-properties style:column-width=\"1in\"/></style:style>"
				+ "<style:style style:name=\"ro1\" style:family=\"table-row\"><style:table-row-properties style:row-height=\"0.5in\"/></style:style>"
				+ "<style:style style:name=\"ce1\" style:family=\"table-cell\" style:parent-style-name=\"Default\" style:data-style-name=\"N104\">"
				+ "<style:table-cell-properties fo:background-color=\"#ffff00\"/><style:text-properties fo:font-weight=\"bold\"/></style:style>"
				+ "</office:automatic-styles><office:body><office:spreadsheet>"
				+ "<table:table table:name=\"Prices\"><table:table-column table:style-name=\"co1\"/><table:table-column table:number-columns-repeated=\"2\"/>"
				+ "<table:table-row table:style-name=\"ro1\"><table:table-cell office:value-type=\"string\"><text:p>Tea</text:p></table:table-cell>"
				+ "<table:table-cell table:style-name=\"ce1\" office:value-type=\"float\" office:value=\"2.5\"><text:p>2.50</text:p></table:table-cell>"
				+ "<table:table-cell office:value-type=\"boolean\" office:boolean-value=\"true\"><text:p>TRUE</text:p></table:table-cell></table:table-row>"
				+ "<table:table-row><table:table-cell table:number-columns-spanned=\"2\" office:value-type=\"string\"><text:p>wide</text:p></table:table-cell>"
				+ "<table:covered-table-cell/><table:table-cell office:value-type=\"percentage\" office:value=\"0.25\"><text:p>25%</text:p></table:table-cell></table:table-row>"
				+ "</table:table>"
				+ "<table:table table:name=\"Second\"><table:table-column table:number-columns-repeated=\"1024\"/><table:table-row><table:table-cell office:value-type=\"float\" office:value=\"7\"><text:p>7</text:p></table:table-cell><table:table-cell table:number-columns-repeated=\"1023\"/></table:table-row>"
				+ "<table:table-row table:number-rows-repeated=\"1048575\"><table:table-cell table:number-columns-repeated=\"1024\"/></table:table-row></table:table>"
				+ "</office:spreadsheet></office:body>");
		Workbook2 book = importFile(ods);
		assertEquals(2, book.getSheetCount());
		SheetModel sheet = book.getSheet(0);
		assertEquals("Prices", sheet.getName());
		assertEquals("Second", book.getSheet(1).getName());
		assertEquals("Tea", sheet.getValue(0, 0));
		// B1 keeps its float value 2.5; the displayed text 2.50 is not what is stored.
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals("wide", sheet.getValue(1, 0));
		// The percentage is stored as its fraction, 0.25, not as 25.
		assertEquals(0.25, sheet.getNumberValue(1, 2), 0);
		// decimal-places 2 with min-integer-digits 1 becomes the code 0.00.
		assertEquals("0.00", book.formats.getFormatCode(sheet.getCellFormat(0, 1).numberFormatIndex));
		assertTrue(sheet.getFont(sheet.getCellFormat(0, 1)).isBold());
		assertEquals(1, sheet.getCellFormat(0, 1).fillPattern);
		// The yellow background becomes a solid fill (pattern 1) in the palette index nearest to
		// yellow.
		assertEquals(book.getPalette().findNearestIndex(new Color(255, 255, 0)), sheet.getCellFormat(0, 1).clrBtnForegroundColor);
		// A2 spans two columns with a covered cell after it, so B2 is part of the merge and the
		// percentage lands in C2.
		assertTrue(sheet.isMergedCell(1, 1));
		assertEquals(7, book.getSheet(1).getNumberValue(0, 0), 0);
		// the empty rows and columns a spreadsheet program writes to the grid's end make no rows
		assertEquals(0, book.getSheet(1).getLastRow());
		// The 1in column reads as 96, one inch at 96 units per inch.
		assertEquals(96, sheet.getColumnWidth(0));
		// Column C comes from the unstyled repeated column element, so it keeps the default width.
		assertEquals(sheet.getColumnModel().defaultWidth, sheet.getColumnWidth(2));
		// The 0.5in row reads as 720: 0.5in is 36pt, and 36 × 20 = 720.
		assertEquals(720, sheet.getRowHeight(0));
	}

	@Test
	public void hiddenSheetsRowsAndRepeatedCells() throws Exception {
		// Shown has three columns, one value repeated across three cells, then a collapsed row.
		// Hidden uses the table style ta2, which turns display off and sets a red tab colour.
		File ods = writeOds(dir.newFile("rules.ods"), "<office:automatic-styles>"
				+ "<style:style style:name=\"ta2\" style:family=\"table\"><style:table-properties table:display=\"false\" tableooo:tab-color=\"#ff0000\"/></style:style>"
				+ "</office:automatic-styles><office:body><office:spreadsheet>"
				+ "<table:table table:name=\"Shown\"><table:table-column table:number-columns-repeated=\"3\"/>"
				+ "<table:table-row><table:table-cell table:number-columns-repeated=\"3\" office:value-type=\"float\" office:value=\"4\"><text:p>4</text:p></table:table-cell></table:table-row>"
				+ "<table:table-row table:visibility=\"collapse\"><table:table-cell office:value-type=\"string\"><text:p>gone</text:p></table:table-cell></table:table-row>"
				+ "</table:table>"
				+ "<table:table table:name=\"Hidden\" table:style-name=\"ta2\"><table:table-row><table:table-cell/></table:table-row></table:table>"
				+ "</office:spreadsheet></office:body>");
		Workbook2 book = importFile(ods);
		SheetModel sheet = book.getSheet(0);
		assertEquals(4, sheet.getNumberValue(0, 0), 0);
		// number-columns-repeated=3 copies the value into A1, B1 and C1, so C1 also reads 4.
		assertEquals(4, sheet.getNumberValue(0, 2), 0);
		// visibility=collapse hides row 1 but keeps its text.
		assertTrue(sheet.isRowHidden(1));
		assertEquals("gone", sheet.getValue(1, 0));
		assertTrue(book.getSheet(1).isHidden());
		// The tab colour is stored as the palette index nearest to red.
		assertEquals(book.getPalette().findNearestIndex(new Color(255, 0, 0)), book.getSheet(1).tabColor);
	}

	/** Each row of a repeated row of formatted empty cells keeps the cells' format. */
	@Test
	public void repeatedRowOfFormattedEmptyCells() throws Exception {
		// A single row element, repeated three times, holds one empty cell with the yellow style
		// ce1.
		File ods = writeOds(dir.newFile("blank.ods"), "<office:automatic-styles>"
				+ "<style:style style:name=\"ce1\" style:family=\"table-cell\" style:parent-style-name=\"Default\">"
				+ "<style:table-cell-properties fo:background-color=\"#ffff00\"/></style:style>"
				+ "</office:automatic-styles><office:body><office:spreadsheet><table:table table:name=\"A\">"
				+ "<table:table-row table:number-rows-repeated=\"3\"><table:table-cell table:style-name=\"ce1\"/></table:table-row>"
				+ "</table:table></office:spreadsheet></office:body>");
		SheetModel sheet = importFile(ods).getSheet(0);
		assertEquals(1, sheet.getCellFormat(0, 0).fillPattern);
		// The first and last copies of the repeated row both carry the fill.
		assertEquals(1, sheet.getCellFormat(2, 0).fillPattern);
	}

	/** The filter condition of a sheet's autofilter is read onto that sheet's filter column. */
	@Test
	public void autoFilterConditionOfTheFirstSheet() throws Exception {
		// Sheet A holds a header and one value. The anonymous database range over A.A1:A.A2 shows
		// filter buttons and keeps field 0 where the value equals pear. Sheet B gives the book a
		// second sheet.
		File ods = writeOds(dir.newFile("filter.ods"), "<office:body><office:spreadsheet><table:table table:name=\"A\">"
				+ "<table:table-row><table:table-cell office:value-type=\"string\"><text:p>fruit</text:p></table:table-cell></table:table-row>"
				+ "<table:table-row><table:table-cell office:value-type=\"string\"><text:p>pear</text:p></table:table-cell></table:table-row>"
				+ "</table:table><table:table table:name=\"B\"><table:table-row><table:table-cell/></table:table-row></table:table>"
				+ "<table:database-ranges><table:database-range table:name=\"__Anonymous_Sheet_DB__0\" table:target-range-address=\"A.A1:A.A2\""
				+ " table:display-filter-buttons=\"true\"><table:filter><table:filter-condition table:field-number=\"0\" table:value=\"pear\""
				+ " table:operator=\"=\"/></table:filter></table:database-range></table:database-ranges>"
				+ "</office:spreadsheet></office:body>");
		// The condition is read onto the first autofilter item of sheet A.
		com.tf.cvcalc.doc.AutoFilterItem item = importFile(ods).getSheet(0).autoFilter.getItem(0);
		assertTrue(item.isFiltered());
		// The first criterion's value is a FilterValue whose text is pear.
		assertEquals("pear", ((com.tf.cvcalc.doc.FilterValue) item.getFirstCriterion().value).text);
	}

	/** A book that declares no font faces opens. */
	@Test
	public void bookWithoutFontFaces() throws Exception {
		// The empty string replaces the font-face block, so the default cell style names a font
		// with no declared face.
		File ods = writeOds(dir.newFile("nofonts.ods"), "", "<office:body><office:spreadsheet><table:table table:name=\"A\">"
				+ "<table:table-row><table:table-cell office:value-type=\"float\" office:value=\"3\"><text:p>3</text:p></table:table-cell></table:table-row>"
				+ "</table:table></office:spreadsheet></office:body>");
		assertEquals(3, importFile(ods).getSheet(0).getNumberValue(0, 0), 0);
	}

	@Test
	public void brokenContentFailsWithTheImportersCode() throws Exception {
		// The content ends inside an open table with no closing tags, so content.xml is not
		// well-formed XML.
		File ods = writeOds(dir.newFile("broken.ods"), "<office:body><office:spreadsheet><table:table table:name=\"A\">");
		Managers.init(new ManagerProvider() {});
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		Workbook2 book = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(book, null);
		// The type is passed as 216 without detection.
		DocumentOpenFailure result = importer.documentImportImpl(book, ods.getPath(), RoBinary.fromFile(ods), null, 216, null);
		assertEquals(false, result.succeeded);
		// The failure comes back as a result carrying code 1006, not as an exception thrown out of
		// documentImportImpl.
		assertEquals(1006, result.errorCode);
	}

	@Test
	public void objectFrameShapeAndCommentRead() throws Exception {
		// Sheet A's shapes block holds an object frame 2in by 1in and a 1in rectangle with text,
		// and A1 holds the value 1 with a one-paragraph comment.
		File ods = writeOds(dir.newFile("drawing.ods"), "<office:body><office:spreadsheet>"
				+ "<table:table table:name=\"A\"><table:shapes>"
				+ "<draw:frame svg:width=\"2in\" svg:height=\"1in\" svg:x=\"0.5in\" svg:y=\"0.5in\"><draw:object xlink:href=\"./Object 1\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"/></draw:frame>"
				+ "<draw:rect svg:width=\"1in\" svg:height=\"1in\" svg:x=\"1in\" svg:y=\"1in\"><text:p>box</text:p></draw:rect>"
				+ "</table:shapes><table:table-row><table:table-cell office:value-type=\"float\" office:value=\"1\"><text:p>1</text:p>"
				+ "<office:annotation><text:p>note</text:p></office:annotation></table:table-cell></table:table-row></table:table>"
				+ "</office:spreadsheet></office:body>");
		Workbook2 book = importFile(ods);
		SheetModel sheet = book.getSheet(0);
		assertEquals(1, sheet.getNumberValue(0, 0), 0);
		// the object frame and the rectangle stand on the sheet with the comment's box
		assertEquals(3, sheet.getShapes().getShapeCount());
		// The comment's text box text ends with a newline after its paragraph.
		assertEquals("note\n", ((com.tf.spreadsheet.doc.ClientTextBox) sheet.getComment(0, 0).shape.getClientTextbox()).text);
	}

	/** A shape anchored in a cell leaves the cell's own text to the cell. */
	@Test
	public void cellTextAfterAShapeInTheCell() throws Exception {
		// The rectangle sits inside the cell before the paragraph.
		File ods = writeOds(dir.newFile("anchored.ods"), "<office:body><office:spreadsheet>"
				+ "<table:table table:name=\"A\"><table:table-row><table:table-cell office:value-type=\"string\">"
				+ "<draw:rect svg:width=\"1in\" svg:height=\"1in\" svg:x=\"0in\" svg:y=\"0in\"/><text:p>after</text:p>"
				+ "</table:table-cell></table:table-row></table:table>"
				+ "</office:spreadsheet></office:body>");
		SheetModel sheet = importFile(ods).getSheet(0);
		// The rectangle becomes a sheet shape while the paragraph stays the cell's value.
		assertEquals(1, sheet.getShapes().getShapeCount());
		assertEquals("after", sheet.getValue(0, 0));
	}

	/**
	 * Empty rows keep their own height and their hiding; the empty rows to the grid's end, of no
	 * height of their own, leave the sheet's default height as it was.
	 */
	@Test
	public void emptyRowsKeepTheirHeightAndHiding() throws Exception {
		// This row holds the number 1 and is used for rows 0 and 3.
		String one = "<table:table-row><table:table-cell office:value-type=\"float\" office:value=\"1\"><text:p>1</text:p></table:table-cell></table:table-row>";
		// Row 0 is filled, row 1 is empty with the 0.5in style, row 2 is empty and collapsed, and
		// row 3 is filled. Then 1048572 repeated empty rows follow, reaching 4 + 1048572 = 1048576
		// rows.
		File ods = writeOds(dir.newFile("rows.ods"), "<office:automatic-styles>"
				+ "<style:style style:name=\"ro1\" style:family=\"table-row\"><style:table-row-properties style:row-height=\"0.5in\"/></style:style>"
				+ "</office:automatic-styles><office:body><office:spreadsheet><table:table table:name=\"A\">" + one
				+ "<table:table-row table:style-name=\"ro1\"><table:table-cell/></table:table-row>"
				+ "<table:table-row table:visibility=\"collapse\"><table:table-cell/></table:table-row>" + one
				+ "<table:table-row table:number-rows-repeated=\"1048572\"><table:table-cell/></table:table-row>"
				+ "</table:table></office:spreadsheet></office:body>");
		SheetModel sheet = importFile(ods).getSheet(0);
		// The empty 0.5in row keeps its 720.
		assertEquals(720, sheet.getRowHeight(1));
		assertTrue(sheet.isRowHidden(2));
		// 255 is 12.75pt at 20 per point; the trailing rows leave it unchanged, and row 3, with no
		// height of its own, reads it too.
		assertEquals(255, sheet.getDefaultRowHeight());
		assertEquals(255, sheet.getRowHeight(3));
	}
}
