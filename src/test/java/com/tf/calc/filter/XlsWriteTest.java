package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.filter.xls.XlsWriter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.cvcalc.doc.CVHyperlink;
import com.tf.cvcalc.doc.ActiveCellEdit;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.PageBreak;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.TextCell;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.framework.filter.CVCalcDocumentImporter;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.ErrorCodes;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFConditionalFormattingRule;
import org.apache.poi.hssf.usermodel.HSSFSheetConditionalFormatting;
import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Writing .xls: a book made here is saved as .xls (BIFF8 in an OLE2 file) by the
 * writer of export ids 251-253, read back through the import route (201) and opened by Apache
 * POI as a check that the file is one Excel reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XlsWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writeXlsAndReadItBack() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel data = (SheetModel) book.addSheet("Data");
		SheetModel other = (SheetModel) book.addSheet("Other");
		CellFont font = (CellFont) book.fonts.getFont(0).clone();
		font.setBold(true);
		CellFormat format = CellFormat.createDefault();
		format.fontIndex = (short) book.fonts.addFont(font);
		format.numberFormatIndex = (short) book.formats.addFormat("0.000");
		format.fillPattern = 1;
		format.clrBtnForegroundColor = 5;
		format.attributes = (format.attributes & ~0x3ff80000) | 0x2000000;
		int xf = book.cellFormats.addFormat(format);
		data.setCell(0, 0, "Tea & milk");
		data.setCell(0, 1, Double.valueOf(2.5), xf);
		data.setCell(0, 2, Boolean.TRUE);
		data.setCell(0, 3, new ErrorCodes(ErrorCodes.NA));
		data.setCell(1, 1, Double.valueOf(4));
		data.setCellFormula(1, 2, "=SUM(B1:B2)*2");
		other.setCell(0, 0, Double.valueOf(40));
		other.setCell(1, 0, "Tea & milk");
		data.setCellFormula(1, 3, "=Other!A1+B1");
		book.addDefinedName("Total", "Data!$B$1:$B$2", -1);
		book.addDefinedName("Home", "Other!$A$1", 1);
		// a print area as the reader keeps it: the built-in name's number, local to its sheet
		DefinedName printArea = book.addDefinedName("Print_Area", "Data!$A$1:$C$5", 0);
		printArea.name = "\u0006";
		printArea.options = 0x20;
		data.setCellFormula(1, 4, "=SUM(Total)");
		data.setCellFormula(1, 5, "=IF(C1,\"yes\",\"no\")");
		data.setCellFormula(2, 4, "=ISNA(#N/A)");
		data.merge(new CellRange(3, 0, 4, 2));
		data.setRowHeight(1, 600);
		data.setColumnWidth(0, 0, 140);
		data.getColumnModel().defaultWidth = 100;
		book.getDocumentProperties().setAuthor("Ann");
		// the first row frozen, the selection in the pane under it
		data.setFreezePanes(true);
		data.setHorizontalSplit(1);
		data.setTopRowBottomPane(1);
		data.activePane = 2;
		CVHyperlink web = new CVHyperlink(new CellRange(0, 0, 0, 0));
		web.setUrl(true);
		web.setAbsolute(true);
		web.setAddress("http://example.com/tea");
		web.setText(0, "Tea & milk");
		web.setText(1, "our tea");
		data.hyperlinkStore.addHyperlink(web);
		CVHyperlink place = new CVHyperlink(new CellRange(1, 1, 1, 1));
		place.setLocation("Other!A1");
		data.hyperlinkStore.addHyperlink(place);

		File out = write(book);

		// a file Excel reads: POI opens it and finds the same cells
		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			assertEquals(2, wb.getNumberOfSheets());
			// the summary information: the author, and the save counted as a revision
			assertEquals("Ann", wb.getSummaryInformation().getAuthor());
			assertEquals("1", wb.getSummaryInformation().getRevNumber());
			HSSFSheet sheet = wb.getSheet("Data");
			assertEquals("Tea & milk", sheet.getRow(0).getCell(0).getStringCellValue());
			HSSFCell number = sheet.getRow(0).getCell(1);
			assertEquals(2.5, number.getNumericCellValue(), 0);
			assertEquals("0.000", number.getCellStyle().getDataFormatString());
			assertTrue(wb.getFontAt(number.getCellStyle().getFontIndex()).getBold());
			assertTrue(sheet.getRow(0).getCell(2).getBooleanCellValue());
			assertEquals(ErrorCodes.toCellError(ErrorCodes.NA), sheet.getRow(0).getCell(3).getErrorCellValue());
			assertEquals("SUM(B1:B2)*2", sheet.getRow(1).getCell(2).getCellFormula());
			assertEquals(13, sheet.getRow(1).getCell(2).getNumericCellValue(), 0);
			assertEquals("Other!A1+B1", sheet.getRow(1).getCell(3).getCellFormula());
			assertEquals("SUM(Total)", sheet.getRow(1).getCell(4).getCellFormula());
			assertEquals("ISNA(#N/A)", sheet.getRow(2).getCell(4).getCellFormula());
			assertEquals("Data!$B$1:$B$2", wb.getName("Total").getRefersToFormula());
			assertEquals(-1, wb.getName("Total").getSheetIndex());
			assertEquals(1, wb.getName("Home").getSheetIndex());
			assertEquals("Data!$A$1:$C$5", wb.getPrintArea(0));
			assertTrue(sheet.getPaneInformation().isFreezePane());
			assertEquals(1, sheet.getPaneInformation().getHorizontalSplitPosition());
			assertEquals(org.apache.poi.ss.usermodel.PaneType.LOWER_LEFT, sheet.getPaneInformation().getActivePaneType());
			assertEquals(1, sheet.getNumMergedRegions());
			assertEquals("A4:C5", sheet.getMergedRegion(0).formatAsString());
			assertEquals(600, sheet.getRow(1).getHeight());
			assertEquals("http://example.com/tea", sheet.getHyperlink(0, 0).getAddress());
			assertEquals("Tea & milk", sheet.getHyperlink(0, 0).getLabel());
			assertEquals("Other!A1", sheet.getHyperlink(1, 1).getAddress());
		}

		// and the program's own reader, through the import route, gets the book back
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		RoBinary binary = RoBinary.fromFile(out);
		int type = importer.getFilterTypeByRoBinary(out.getName(), binary, null);
		assertEquals(201, type);
		Workbook2 back = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(back, null);
		DocumentOpenFailure result = importer.documentImportImpl(back, out.getPath(), binary, null, type, null);
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);
		SheetModel sheet = back.getSheet(0);
		assertEquals("Data", sheet.getName());
		assertEquals("Other", back.getSheet(1).getName());
		assertEquals("Tea & milk", sheet.getValue(0, 0));
		assertEquals("Tea & milk", back.getSheet(1).getValue(1, 0));
		assertEquals(2.5, sheet.getNumberValue(0, 1), 0);
		assertEquals(Boolean.TRUE, sheet.getValue(0, 2));
		assertEquals(ErrorCodes.NA, ((ErrorCodes) sheet.getValue(0, 3)).getCode());
		assertEquals("=SUM(B1:B2)*2", sheet.getCellFormula(1, 2));
		assertEquals(13, sheet.getNumberValue(1, 2), 0);
		assertEquals("=Other!A1+B1", sheet.getCellFormula(1, 3));
		assertEquals(42.5, sheet.getNumberValue(1, 3), 0);
		assertEquals("=SUM(Total)", sheet.getCellFormula(1, 4));
		assertEquals(6.5, sheet.getNumberValue(1, 4), 0);
		assertEquals("yes", sheet.getValue(1, 5));
		// an error constant in a formula: the file's error byte, the book's code
		assertEquals("=ISNA(#N/A)", sheet.getCellFormula(2, 4));
		assertEquals(Boolean.TRUE, sheet.getValue(2, 4));
		CellFormat read = sheet.getCellFormat(0, 1);
		assertEquals("0.000", back.formats.getFormatCode(read.numberFormatIndex));
		assertTrue(back.fonts.getFont(read.fontIndex).isBold());
		assertEquals(1, read.fillPattern);
		assertEquals(5, read.clrBtnForegroundColor);
		assertEquals(0x2000000, read.attributes & 0x3f800000);
		assertTrue(sheet.isMergedCell(4, 2));
		assertEquals(600, sheet.getRowHeight(1));
		assertEquals(140, sheet.getColumnWidth(0));
		assertEquals(100, sheet.getColumnWidth(7));
	}

	/**
	 * A cell comment goes out as its shape in the sheet's drawing (MSODRAWING), an OBJ of the
	 * note kind, its text (TXO) and the NOTE record; a protected sheet as PROTECT. POI reads the
	 * comment back with its author and text.
	 */
	@Test
	public void commentAndProtection() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel sheet = (SheetModel) book.addSheet("Notes");
		sheet.setCell(1, 0, Double.valueOf(3));
		IShape box = sheet.createShape(202, true, true);
		box.setBounds(new CellBounds2(new AnchorBounds(1, 0, 2, 0, 5, 0, 4, 0)));
		box.setClientTextbox(new ClientTextBox("Ann:\nthree", null));
		CalcCell note = new CalcCell((int) box.getShapeID(), 1, 0, "Ann", box);
		box.put(IShape.OWNER_CELL, note);
		sheet.addComment(note, true);
		sheet.protection.setProtected(true);

		File out = write(book);

		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet read = wb.getSheetAt(0);
			assertTrue(read.getProtect());
			HSSFComment comment = read.getCellComment(new CellAddress(1, 0));
			assertEquals("Ann", comment.getAuthor());
			assertEquals("Ann:\nthree", comment.getString().getString());
			// the note's box where the shape stands: its corners' cells
			HSSFClientAnchor anchor = (HSSFClientAnchor) comment.getAnchor();
			assertEquals(2, anchor.getCol1());
			assertEquals(1, anchor.getRow1());
			assertEquals(4, anchor.getCol2());
			assertEquals(5, anchor.getRow2());
		}
		// the sheet's MSODRAWING pieces make one drawing container, its length theirs: the note's
		// text box record stands once, after the OBJ
		byte[] stream;
		try (POIFSFileSystem fs = new POIFSFileSystem(out)) {
			stream = fs.createDocumentInputStream("Workbook").readAllBytes();
		}
		java.io.ByteArrayOutputStream drawing = new java.io.ByteArrayOutputStream();
		int obj = -1;
		for (int p = 0, bofs = 0; p + 4 <= stream.length; p += 4 + u16(stream, p + 2)) {
			bofs += u16(stream, p) == 0x809 ? 1 : 0;
			if (bofs == 2 && u16(stream, p) == 0xEC) {
				drawing.write(stream, p + 4, u16(stream, p + 2));
			} else if (bofs == 2 && u16(stream, p) == 0x5D) {
				obj = p + 4;
			}
		}
		// the note's OBJ: ftCmo of a note (0x19), then its ftNts
		assertEquals(0x19, u16(stream, obj + 4));
		assertEquals(0x0D, u16(stream, obj + 22));
		byte[] dg = drawing.toByteArray();
		assertEquals(0xF002, u16(dg, 2));
		assertEquals(dg.length, 8 + u32(dg, 4));
	}

	/**
	 * An embedded chart goes out as its shape, an OBJ of the chart kind and its chart substream
	 * (CHART, a SERIES with the AI naming its values); a conditional format as CONDFMT and CF.
	 */
	@Test
	public void chartAndConditionalFormat() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel sheet = (SheetModel) book.addSheet("Data");
		for (int r = 0; r < 3; r++) {
			sheet.setCell(r, 0, Double.valueOf(r * 4));
		}
		ChartDocument chart = new ChartDocument();
		ChartSheet series = new ChartSheet(chart);
		series.legendRecord.referenceType = 2;
		series.legendRecord.formula = book.calcEngine.getParser().parse("=Data!$A$1:$A$3", sheet, true, true);
		chart.seriesTable.charts.add(series);
		CVHostControlShape host = (CVHostControlShape) sheet.createShape(201, true, true);
		ActiveCellEdit edit = new ActiveCellEdit(sheet);
		edit.chart = chart;
		host.setHostControl(edit);
		host.setBounds(new CellBounds2(new AnchorBounds(0, 0, 2, 0, 8, 0, 6, 0)));
		sheet.addShape(host);
		RangeGroup ranges = new RangeGroup();
		ranges.add(new CellRange(0, 0, 2, 0));
		sheet.cfRules.setRanges(0, ranges);
		sheet.cfRules.add(new CFRule(0, 4, 0, 1, book.calcEngine.getParser().parse("=5", sheet, true, true), null, null), false);

		File out = write(book);

		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet read = wb.getSheetAt(0);
			HSSFChart[] charts = HSSFChart.getSheetCharts(read);
			assertEquals(1, charts.length);
			assertEquals(1, charts[0].getSeries().length);
			org.apache.poi.ss.util.CellRangeAddressBase values = charts[0].getSeries()[0].getValuesCellRange();
			assertEquals(0, values.getFirstRow());
			assertEquals(2, values.getLastRow());
			assertEquals(0, values.getFirstColumn());
			HSSFSheetConditionalFormatting formats = read.getSheetConditionalFormatting();
			assertEquals(1, formats.getNumConditionalFormattings());
			HSSFConditionalFormattingRule rule = formats.getConditionalFormattingAt(0).getRule(0);
			assertEquals(ComparisonOperator.GT, rule.getComparisonOperation());
			assertEquals("5", rule.getFormula1());
		}
		// the program's reader passes over the drawing and the chart's substream to the cells
		CVXlsLoader loader = new CVXlsLoader(new Workbook2(), null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(out.getPath())));
		assertTrue(loader.doFilter());
		assertEquals(8, loader.getBook().getSheet(0).getNumberValue(2, 0), 0);
	}

	private File write(Workbook2 book) throws Exception {
		File out = dir.newFile();
		XlsWriter writer = new XlsWriter(false, DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());
		return out;
	}

	private static int u16(byte[] b, int p) {
		return (b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8);
	}

	private static int u32(byte[] b, int p) {
		return u16(b, p) | (u16(b, p + 2) << 16);
	}

	/**
	 * The SST runs on in CONTINUE records past 8 KB, breaking 8-bit and 16-bit strings in the
	 * middle, and the stream positions the file keeps point at their records: each BOUNDSHEET at
	 * its sheet's BOF, each INDEX at the DEFCOLWIDTH and the DBCELLs of its row blocks, each
	 * DBCELL back at the first ROW of its block.
	 */
	@Test
	public void longStringTableAndStreamOffsets() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel sheet = (SheetModel) book.addSheet("S");
		book.addSheet("T").setCell(0, 0, "last");
		book.addSheet("Empty");
		for (int i = 0; i < 1500; i++) {
			sheet.setCell(i, 0, "text number " + i);
			sheet.setCell(i, 1, "\u00fcber \u4e2d\u6587 " + i);
		}
		File out = write(book);

		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			assertEquals("\u00fcber \u4e2d\u6587 1499", wb.getSheetAt(0).getRow(1499).getCell(1).getStringCellValue());
			assertEquals(0, wb.getSheet("Empty").getPhysicalNumberOfRows());
		}
		CVXlsLoader loader = new CVXlsLoader(new Workbook2(), null);
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		loader.setFileFilterContext(ctx);
		assertTrue(loader.doFilter());
		SheetModel read = loader.getBook().getSheet(0);
		for (int i = 0; i < 1500; i++) {
			assertEquals("text number " + i, read.getValue(i, 0));
			assertEquals("\u00fcber \u4e2d\u6587 " + i, read.getValue(i, 1));
		}
		assertEquals("last", loader.getBook().getSheet(1).getValue(0, 0));
		assertEquals(-1, loader.getBook().getSheet(2).getLastRow());

		byte[] stream;
		try (POIFSFileSystem fs = new POIFSFileSystem(out)) {
			stream = fs.createDocumentInputStream("Workbook").readAllBytes();
		}
		Map<Integer, Integer> types = new HashMap<Integer, Integer>();
		for (int p = 0; p + 4 <= stream.length; p += 4 + u16(stream, p + 2)) {
			types.put(Integer.valueOf(p), Integer.valueOf(u16(stream, p)));
		}
		int boundSheets = 0;
		int dbCells = 0;
		for (Map.Entry<Integer, Integer> record : types.entrySet()) {
			int p = record.getKey().intValue();
			int type = record.getValue().intValue();
			if (type == 0x0085) {
				assertEquals(Integer.valueOf(0x0809), types.get(Integer.valueOf(u32(stream, p + 4))));
				boundSheets++;
			} else if (type == 0x020B) {
				int rows = u32(stream, p + 12) - u32(stream, p + 8);
				assertEquals(Integer.valueOf(0x0055), types.get(Integer.valueOf(u32(stream, p + 16))));
				for (int i = 0; i < (rows + 31) / 32; i++) {
					int dbCell = u32(stream, p + 20 + 4 * i);
					assertEquals(Integer.valueOf(0x00D7), types.get(Integer.valueOf(dbCell)));
					assertEquals(Integer.valueOf(0x0208), types.get(Integer.valueOf(dbCell - u32(stream, dbCell + 4))));
					dbCells++;
				}
			}
		}
		assertEquals(3, boundSheets);
		// EXTSST: each bucket of 8 strings at its stream position and its offset in its record
		int extSst = -1;
		for (Map.Entry<Integer, Integer> record : types.entrySet()) {
			if (record.getValue().intValue() == 0x00FF) {
				extSst = record.getKey().intValue();
			}
		}
		int buckets = (u16(stream, extSst + 2) - 2) / 8;
		assertEquals(3001 / 8 + 1, buckets);
		for (int i = 0; i < buckets; i++) {
			int ib = u32(stream, extSst + 6 + 8 * i);
			int cb = u16(stream, extSst + 10 + 8 * i);
			int recordType = types.get(Integer.valueOf(ib - cb)).intValue();
			assertTrue(recordType == 0x00FC || recordType == 0x003C);
			// the sheets' strings row by row: two a row, then the second sheet's
			int k = i * 8;
			String first = k == 3000 ? "last" : k % 2 == 0 ? "text number " + k / 2 : "\u00fcber \u4e2d\u6587 " + k / 2;
			assertEquals(first.length(), u16(stream, ib));
		}
		assertEquals(1500 / 32 + 1 + 1, dbCells);
	}

	/**
	 * The records of a sheet's settings and of runs of cells are ones Excel reads (POI refuses a
	 * record whose length is off): print setup with header, footer and page breaks, zoom, tab
	 * colour, protection, a changed palette, runs of numbers (MULRK) and of formatted blanks
	 * (MULBLANK).
	 */
	@Test
	public void sheetSettingsAndCellRuns() throws Exception {
		CalcDocument book = new CalcDocument();
		SheetModel sheet = (SheetModel) book.addSheet("Set");
		CellFormat boxed = CellFormat.createDefault();
		boxed.bottomStyle = 1;
		int xf = book.cellFormats.addFormat(boxed);
		for (int c = 0; c < 4; c++) {
			sheet.setCell(0, c, Double.valueOf(c + 1));
			sheet.setCell(1, c, null, xf);
		}
		PrintInfo print = sheet.getPrintInfo();
		print.setLandscape(true);
		print.header = new HeaderFooter(book);
		print.header.centerSection = new TextCell[] {new TextCell((short) 0, "Prices")};
		print.footer = new HeaderFooter(book);
		print.footer.rightSection = new TextCell[] {new TextCell((short) 0, TextCell.PAGE_NUMBER)};
		print.horizontalBreaks.breaks.add(new PageBreak(10));
		print.verticalBreaks.breaks.add(new PageBreak(2));
		sheet.setZoom(1.5f);
		sheet.getColumnModel().setHidden(5, 5, true);
		sheet.getOrCreateRow(3).setHidden(true);
		sheet.tabColor = 10;
		sheet.protection.setProtected(true);
		book.getPalette().setColor((byte) 4, 0x123456);
		File out = write(book);

		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFSheet read = wb.getSheetAt(0);
			assertEquals(4, read.getRow(0).getCell(3).getNumericCellValue(), 0);
			assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, read.getRow(1).getCell(3).getCellStyle().getBorderBottom());
			assertTrue(read.getPrintSetup().getLandscape());
			assertEquals("Prices", read.getHeader().getCenter());
			assertEquals("&P", read.getFooter().getRight());
			// POI names the row and column before the break
			assertEquals(9, read.getRowBreaks()[0]);
			assertEquals(1, read.getColumnBreaks()[0]);
			assertTrue(read.getProtect());
			assertTrue(read.isColumnHidden(5));
			assertTrue(read.getRow(3).getZeroHeight());
			assertEquals(0x12, wb.getCustomPalette().getColor(12).getTriplet()[0]);
		}
	}
}
