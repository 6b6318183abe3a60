/*
 * Checks that an xlsx pivot cache definition is rebuilt from its worksheet source when no records
 * come with it. The first test zips a hand-written definition with saveData="0" and empty shared
 * items and runs PivotCacheDefinitionImporter over it. It then checks fields, shared items and
 * records against the sheet. The second test saves a pivot table with POI, drops the records part
 * from the package and opens the result with XlsxLoader.
 */
package com.tf.calc.filter.xlsx.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.NormalField;
import com.tf.calc.doc.pivot.PivotCache;
import com.tf.calc.doc.pivot.WorksheetCacheSource;
import com.tf.calc.filter.xlsx.XlsxLoader;
import com.tf.io.PartStream;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.util.AreaReference;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The xlsx pivot cache reader: a cache definition saved without its records is read again from
 * its worksheet source, into fields, shared items and records of the pivot model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PivotCacheReadTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Used both as the zip entry name and as the part path given to the importer.
	 */
	private static final String PART = "xl/pivotCache/pivotCacheDefinition1.xml";

	@Test
	public void readPivotCacheFromSource() throws Exception {
		CalcDocument book = new CalcDocument();
		book.setSheetCount(1);
		book.setSheetName(0, "Data");
		CalcSheet s = book.getSheet(0);
		// Two columns share the header "Sales", and the last row's region differs from the first
		// only in case, which tests renaming and case-insensitive items.
		Object[][] data = { { "Region", "Sales", "Sales" }, { "East", 10d, 1d }, { "West", 5d, 2d }, { "east", 7d, 3d } };
		for (int r = 0; r < data.length; r++) {
			for (int c = 0; c < 3; c++) {
				s.setCell(r, c, data[r][c]);
			}
		}
		// saveData="0" and the empty sharedItems leave nothing saved, so fields, items and records
		// have to come from A1:C4 of sheet "Data".
		String xml = "<pivotCacheDefinition xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\""
				+ " refreshedBy=\"Ann\" refreshedDate=\"45000.5\" saveData=\"0\"><cacheSource type=\"worksheet\">"
				+ "<worksheetSource ref=\"A1:C4\" sheet=\"Data\"/></cacheSource><cacheFields count=\"3\">"
				+ "<cacheField name=\"Region\" numFmtId=\"0\"><sharedItems/></cacheField>"
				+ "<cacheField name=\"Sales\" numFmtId=\"0\"><sharedItems/></cacheField>"
				+ "<cacheField name=\"Sales2\" numFmtId=\"0\"><sharedItems/></cacheField></cacheFields></pivotCacheDefinition>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(PART));
		zip.write(xml.getBytes(StandardCharsets.UTF_8));
		// Closing finishes the entry and the zip's directory before the bytes are taken.
		zip.close();

		PivotCacheDefinitionImporter importer = new PivotCacheDefinitionImporter(book, null,
				PartStream.open(RoBinary.wrap(bytes.toByteArray())), PART, null);
		assertTrue(importer.doImport());
		PivotCache cache = importer.getPivotCache();

		assertTrue(cache.cacheSource instanceof WorksheetCacheSource);
		assertEquals(s, ((WorksheetCacheSource) cache.cacheSource).getSheet());
		assertEquals("Ann", cache.refreshedBy);
		// the repeated header becomes "Sales2", matching the saved field
		assertEquals(3, cache.getFieldCount());
		assertEquals("Sales2", cache.getField(2).name);
		assertTrue(cache.getField(0) instanceof NormalField);
		// text items compare without case: East, West
		assertEquals(2, cache.getField(0).getItemCount());
		assertEquals(3, cache.getRecordCount());
		// Record 2 is the row "east", 7, 3; its region comes back as "East", the shared item it
		// matched without regard to case.
		assertEquals("East", cache.getValue(2, 0));
		assertEquals(Double.valueOf(7), cache.getValue(2, 1));
		// Record 1 is "West", 5, 2, so its third field is 2.
		assertEquals(Double.valueOf(2), cache.getValue(1, 2));
	}

	/**
	 * A book whose pivot cache names a records part the package lacks opens, the cache read
	 * without its records.
	 */
	@Test
	public void cacheWithoutItsRecordsPartIsRead() throws Exception {
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			XSSFSheet sheet = wb.createSheet("Data");
			String[] regions = { "Region", "East", "West" };
			for (int r = 0; r < regions.length; r++) {
				sheet.createRow(r).createCell(0).setCellValue(regions[r]);
				// Puts 0, 5 and 10 down column B; the 0 in row 0 is then replaced by the header
				// "Sales".
				sheet.getRow(r).createCell(1).setCellValue(r * 5);
			}
			sheet.getRow(0).getCell(1).setCellValue("Sales");
			// POI writes a pivot cache with a records part for A1:B3.
			sheet.createPivotTable(new AreaReference("A1:B3", SpreadsheetVersion.EXCEL2007), new CellReference("D1"));
			wb.write(saved);
		}
		File file = dir.newFile("pivot.xlsx");
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(saved.toByteArray()));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// Copies every entry except those whose names contain "pivotCacheRecords". The records
			// part is gone, while the other parts, which may still refer to it, stay.
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				if (!e.getName().contains("pivotCacheRecords")) {
					out.putNextEntry(new ZipEntry(e.getName()));
					in.transferTo(out);
				}
			}
		}

		CalcDocument book = new CalcDocument();
		book.xlsx = true;
		XlsxLoader loader = new XlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		// The load must succeed despite the missing part, and the cache's two fields still come
		// from the definition.
		assertTrue(loader.doFilter());
		assertEquals(2, book.pivotCaches.get(0).getFieldCount());
		assertEquals("Sales", book.pivotCaches.get(0).getField(1).name);
	}
}
