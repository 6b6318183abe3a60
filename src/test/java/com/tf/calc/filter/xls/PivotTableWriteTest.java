package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.calc.filter.biff.PivotTableSheetRecordReader;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.biff.BiffReader;
import com.thinkfree.io.DocumentSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFCombobox;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A pivot table saved as .xls: its view records (SXVIEW ... SXEX) as the writer lays them out
 * read back through the program's sheet reader to the same table, and POI opens the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotTableWriteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writePivotTable() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		CalcSheet data = book.getSheet(0);
		Object[][] cells = { { "Region", "Sales" }, { "East", 10d }, { "West", 5d }, { "East", 7d } };
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < 2; c++) {
				data.setCell(r, c, cells[r][c]);
			}
		}
		PivotCache cache = PivotCache.fromRange(data, new CellRange(0, 0, 3, 1));
		cache.name = "Data";
		book.addPivotCache(cache);
		CalcSheet target = book.getSheet(1);
		PivotTableModel table = new PivotTableModel(cache, new CellRange(2, 1, 5, 2), target, "Sales table", true);
		table.setAutoFormat("Data");
		table.addRowField(0);
		table.addDataField(1, PivotDataField.COUNT);
		target.pivotTables.add(table);

		File out = dir.newFile();
		XlsWriter writer = new XlsWriter(false, DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());

		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			assertEquals(2, wb.getNumberOfSheets());
		}

		byte[] stream;
		try (POIFSFileSystem fs = new POIFSFileSystem(out)) {
			stream = fs.createDocumentInputStream("Workbook").readAllBytes();
		}
		int view = find(stream, 176);
		assertTrue(view > 0);
		// the header row, then the data area's first row and first column, as the .xlsx location
		// gives them: the row field's items from row 3, their values in column 2
		assertEquals(3, (stream[view + 12] & 0xFF) | (stream[view + 13] & 0xFF) << 8);
		assertEquals(3, (stream[view + 14] & 0xFF) | (stream[view + 15] & 0xFF) << 8);
		assertEquals(2, (stream[view + 16] & 0xFF) | (stream[view + 17] & 0xFF) << 8);
		BiffReader reader = new BiffReader(new ByteArrayInputStream(Arrays.copyOfRange(stream, view, stream.length)), 256);
		reader.readRecord();
		CalcDocument other = new CalcDocument();
		other.setSheetCount(2);
		other.addPivotCache(cache);
		PivotTableSheetRecordReader sheetReader = new PivotTableSheetRecordReader(reader, other.getSheet(1), false);
		sheetReader.readSubStream();
		PivotTableModel back = sheetReader.getPtModel();
		assertNotNull(back);
		assertEquals("Sales table", back.name);
		assertEquals("Data", back.getDataCaption());
		assertEquals(new CellRange(2, 1, 5, 2).toString(), back.location.getRange().toString());
		assertEquals(2, back.getFieldCount());
		assertEquals(Collections.singletonList(Integer.valueOf(0)), back.rowAxis.fields);
		// the field axes as the writer sets them: row, data
		assertEquals(1, back.getField(0).axis);
		assertEquals(8, back.getField(1).axis);
		// the data field's function (SXDI's second short) comes back as what the table sums with
		assertEquals(PivotDataField.COUNT, back.dataFieldList.get(0).aggregation);
		assertEquals(Double.valueOf(2), back.getValue(Collections.<Object>singletonList("East"), null, 0));
	}

	/**
	 * A page field's drop-down button: XlsWriter puts it on the sheet for the save only (a
	 * combo box above the table), and SXPI names it by its object id.
	 */
	@Test
	public void pageFieldButton() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(2);
		CalcSheet data = book.getSheet(0);
		Object[][] cells = { { "Region", "Sales" }, { "East", 10d }, { "West", 5d } };
		for (int r = 0; r < cells.length; r++) {
			for (int c = 0; c < 2; c++) {
				data.setCell(r, c, cells[r][c]);
			}
		}
		PivotCache cache = PivotCache.fromRange(data, new CellRange(0, 0, 2, 1));
		cache.name = "Data";
		book.addPivotCache(cache);
		CalcSheet target = book.getSheet(1);
		PivotTableModel table = new PivotTableModel(cache, new CellRange(3, 1, 4, 1), target, "Sales table", true);
		table.setAutoFormat("Data");
		table.pageFields.addField(0);
		table.addDataField(1, PivotDataField.SUM);
		target.pivotTables.add(table);

		File out = dir.newFile();
		XlsWriter writer = new XlsWriter(false, DocumentSession.forNewDocument(1));
		FileFilterContext ctx = new FileFilterContext(new XFile(out.getPath()));
		ctx.putProperty("book", book);
		writer.setFileFilterContext(ctx);
		assertTrue(writer.doFilter());
		assertEquals(0, target.getShapes().getShapeCount());

		int objectId;
		try (InputStream in = new FileInputStream(out); HSSFWorkbook wb = new HSSFWorkbook(in)) {
			HSSFShape button = wb.getSheetAt(1).getDrawingPatriarch().getChildren().get(0);
			assertTrue(button instanceof HSSFCombobox);
			// above the table: the page field's row, its item cell
			assertEquals(1, ((HSSFClientAnchor) button.getAnchor()).getRow1());
			objectId = ((HSSFCombobox) button).getShapeId();
		}
		byte[] stream;
		try (POIFSFileSystem fs = new POIFSFileSystem(out)) {
			stream = fs.createDocumentInputStream("Workbook").readAllBytes();
		}
		int sxpi = find(stream, 182);
		int field = (stream[sxpi + 4] & 0xFF) | (stream[sxpi + 5] & 0xFF) << 8;
		int item = (stream[sxpi + 6] & 0xFF) | (stream[sxpi + 7] & 0xFF) << 8;
		int button = (stream[sxpi + 8] & 0xFF) | (stream[sxpi + 9] & 0xFF) << 8;
		assertEquals(0, field);
		assertEquals(0x7FFD, item);
		assertEquals(objectId, button);
	}

	/** the offset of the first record of the type, walking the records from the start */
	private static int find(byte[] b, int type) {
		for (int p = 0; p + 4 <= b.length; ) {
			int t = (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8;
			int len = (b[p + 2] & 0xFF) | (b[p + 3] & 0xFF) << 8;
			if (t == type) {
				return p;
			}
			p += 4 + len;
		}
		return -1;
	}
}
