/*
 * Checks that the html loader turns pages into sheet contents. Each test writes a page into a
 * temporary folder and points a FileFilterContext at that file, with the file's bytes set as the
 * context's binary. It then runs CVHtmlLoader.doFilter on a new Workbook2 and reads cells,
 * formats, merges, links and shapes from the first sheet. Managers.init runs before each load, and
 * the read helper repeats these steps for the shorter tests.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.common.manager.ManagerProvider;
import com.tf.common.manager.Managers;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.html.CVHtmlLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Reading html: a page with a table (and a VML shape) read into the book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HtmlFilesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void readHtmlTable() throws Exception {
		// The manager registry gets an empty provider before any document object is built.
		Managers.init(new ManagerProvider() {});
		File html = dir.newFile("table.html");
		// One table holds every case, so a single load exercises them all: an escaped ampersand, a
		// number in a green cell, a two-column red cell with a link, and a VML rectangle inside a
		// conditional comment.
		Files.write(html.toPath(), ("<html><head><meta charset=\"utf-8\"><title>t</title></head><body>"
				+ "<table border=1><tr><td>Name</td><td>Price</td></tr>"
				+ "<tr><td>Tea &amp; milk</td><td bgcolor=\"#00FF00\">12.5</td></tr>"
				+ "<tr><td colspan=2 bgcolor=\"#FF0000\"><a href=\"http://example.com\">link</a></td></tr>"
				+ "<tr><td><!--[if gte vml 1]><v:rect id=\"box\" style=\"position:absolute;margin-left:10pt;margin-top:5pt;width:60pt;height:20pt\" fillcolor=\"#00FF00\"/><![endif]--></td></tr>"
				+ "</table></body></html>").getBytes(StandardCharsets.UTF_8));
		Workbook2 book = new Workbook2();
		CVHtmlLoader loader = new CVHtmlLoader(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(html.getPath()));
		// The loader is given the file's bytes as well as its path.
		ctx.binary = RoBinary.fromFile(html);
		loader.setFileFilterContext(ctx);
		// The load must report success before the sheet is inspected.
		assertTrue(loader.doFilter());
		SheetModel sheet = book.getSheet(0);
		assertEquals(1, book.getSheetCount());
		assertEquals("Name", sheet.getValue(0, 0));
		// The entity &amp; in the page comes back as a plain ampersand.
		assertEquals("Tea & milk", sheet.getValue(1, 0));
		// The text 12.5 becomes a number rather than a string, so getNumberValue returns it
		// exactly, with a delta of 0.
		assertEquals(12.5, sheet.getNumberValue(1, 1), 0);
		assertEquals("link", sheet.getValue(2, 0));
		// The colspan=2 on row 2 merges columns 0 and 1, so column 1 of that row counts as part of
		// the merge.
		assertTrue(sheet.isMergedCell(2, 1));
		assertNotNull(sheet.hyperlinkStore.getHyperlink(2, 0));
		// bgcolor: a solid fill in the palette's red (2) and green (3)
		assertEquals(1, sheet.getCellFormat(2, 0).fillPattern);
		assertEquals(2, sheet.getCellFormat(2, 0).clrBtnForegroundColor);
		assertEquals(3, sheet.getCellFormat(1, 1).clrBtnForegroundColor);
		// The Tea cell has no bgcolor, so its fill pattern stays 0.
		assertEquals(0, sheet.getCellFormat(1, 0).fillPattern);
		// a VML rectangle in the cell's conditional comment: a shape on the sheet, anchored by its margins
		assertEquals(1, sheet.getShapes().getShapeCount());
		com.tf.drawing.IShape box = sheet.getShapes().getShape(0);
		// The rectangle keeps 0x00FF00 as its fill colour, and its bounds are a CellBounds2, which
		// anchors the shape to cells.
		assertEquals(1, box.getShapeType());
		assertEquals(0x00FF00, box.getFillFormat().getColor().value);
		assertTrue(box.getBounds() instanceof com.tf.cvcalc.doc.CellBounds2);
	}

	private Workbook2 read(String page) throws Exception {
		Managers.init(new ManagerProvider() {});
		// System.nanoTime gives each call its own file name, because TemporaryFolder.newFile
		// throws when the name already exists.
		File html = dir.newFile("page" + System.nanoTime() + ".html");
		Files.write(html.toPath(), page.getBytes(StandardCharsets.UTF_8));
		Workbook2 book = new Workbook2();
		CVHtmlLoader loader = new CVHtmlLoader(book, null);
		FileFilterContext ctx = new FileFilterContext(new XFile(html.getPath()));
		ctx.binary = RoBinary.fromFile(html);
		loader.setFileFilterContext(ctx);
		assertTrue(loader.doFilter());
		return book;
	}

	@Test
	public void styleBlockRulesBesideAnImport() throws Exception {
		File imported = dir.newFile("imported.css");
		Files.write(imported.toPath(), ".slant {font-style:italic}".getBytes(StandardCharsets.UTF_8));
		// The style block wraps its rules in html comment markers and puts an @import of a file,
		// given by its absolute path, before a local rule. The italic class comes from the
		// imported file and the bold class from the block itself, so both sources must be applied.
		SheetModel sheet = read("<html><head><style>\n<!--\n@import \"" + imported.getPath() + "\";\n"
				+ ".heavy {font-weight:700}\n-->\n</style></head><body>"
				+ "<table><tr><td class=slant>a</td><td class=heavy>b</td></tr></table></body></html>").getSheet(0);
		assertTrue(sheet.getFont(sheet.getCellFormat(0, 0)).isItalic());
		assertTrue(sheet.getFont(sheet.getCellFormat(0, 1)).isBold());
	}

	@Test
	public void colStyleGoesToItsColumn() throws Exception {
		SheetModel sheet = read("<html><body><table><col width=80 style='font-weight:700'>"
				+ "<tr><td>a</td></tr></table></body></html>").getSheet(0);
		// The col element's style is found through the column's format index, not through any
		// cell's format.
		assertTrue(sheet.getFont(sheet.getCellFormatByIndex(sheet.getColumnFormatIndex(0))).isBold());
	}

	@Test
	public void aRotationInDegreesStillReads() throws Exception {
		// The first cell gives the angle with a deg unit, and the second gives it as a bare
		// number.
		SheetModel sheet = read("<html><body><table><tr><td style='mso-rotate:45deg'>a</td>"
				+ "<td style='mso-rotate:45'>b</td></tr></table></body></html>").getSheet(0);
		// For the deg form only the value is checked: the unit must not stop the cell from being
		// read.
		assertEquals("a", sheet.getValue(0, 0));
		// The bare 45 becomes a rotation of 45.
		assertEquals(45, sheet.getCellFormat(0, 1).rotation);
	}
}
