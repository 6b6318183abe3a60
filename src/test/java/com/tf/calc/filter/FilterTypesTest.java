/*
 * Asks the filter factory from CVCalcFilterProvider for a filter id from a name and bytes, for
 * xlsx, xls, an encrypted package, .ods, XML 2003, html, csv and tab text. It then reads an xlsx
 * file through the loader the same factory creates. type wraps the bytes with RoBinary.wrap and
 * passes null as the third argument.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.dex.CVCalcFilterProvider;
import com.tf.cvcalc.doc.dex.FilterFactory;
import com.tf.io.XFile;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The filter a file gets from its contents, as the calc app asks the filter facade loaded by
 * name (CVCalcFilterProvider), and an xlsx book read through the loader it hands out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterTypesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void filterChosenFromContents() throws Exception {
		FilterFactory factory = CVCalcFilterProvider.getFilterFactory();

		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet("First").createRow(0).createCell(0).setCellValue("from the facade");
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		wb.write(xlsx);
		// the contents decide, not the name
		assertEquals(203, type(factory, "misnamed.xls", xlsx.toByteArray()));
		assertEquals(204, type(factory, "book.xltx", xlsx.toByteArray()));

		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		HSSFWorkbook hb = new HSSFWorkbook();
		hb.createSheet("S");
		hb.write(xls);
		assertEquals(201, type(factory, "book.xls", xls.toByteArray()));
		assertEquals(202, type(factory, "book.xlt", xls.toByteArray()));

		// an encrypted package is an OLE2 file too, yet it is read as xlsx
		ByteArrayOutputStream locked = new ByteArrayOutputStream();
		// POI encrypts the xlsx in agile mode into an OLE2 file system, so the bytes start like an
		// xls file, yet the factory still returns 203.
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			Encryptor enc = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
			enc.confirmPassword("pw");
			try (OutputStream os = enc.getDataStream(fs)) {
				wb.write(os);
			}
			fs.writeFilesystem(locked);
		}
		assertEquals(203, type(factory, "locked.xlsx", locked.toByteArray()));

		ByteArrayOutputStream ods = new ByteArrayOutputStream();
		// A zip holding just a mimetype entry with the spreadsheet media type and a minimal
		// content.xml is enough to get 216.
		try (ZipOutputStream zip = new ZipOutputStream(ods)) {
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/vnd.oasis.opendocument.spreadsheet".getBytes(StandardCharsets.US_ASCII));
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write("<office:document-content/>".getBytes(StandardCharsets.US_ASCII));
		}
		assertEquals(216, type(factory, "book.ods", ods.toByteArray()));

		assertEquals(213, type(factory, "book.xml", ("<?xml version=\"1.0\"?><Workbook "
				+ "xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"></Workbook>").getBytes(StandardCharsets.UTF_8)));
		assertEquals(214, type(factory, "page.htm", "<HTML><body><table><tr><td>1</td></tr></table>".getBytes(StandardCharsets.UTF_8)));
		assertEquals(211, type(factory, "list.csv", "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals(212, type(factory, "list.txt", "a\tb\n".getBytes(StandardCharsets.UTF_8)));

		assertTrue(factory.isTemplateFile("template://Invoice@/sdcard/invoice.xltx"));
		assertFalse(factory.isTemplateFile("/sdcard/invoice.xltx"));

		File file = dir.newFile("book.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			xlsx.writeTo(out);
		}
		Workbook2 book = new Workbook2();
		// The xlsx bytes written earlier are read from disk through the factory's loader, and the
		// one string cell comes back at A1.
		BookFilter loader = factory.createCVXlsxLoader(book, null);
		loader.setFileFilterContext(new FileFilterContext(new XFile(file.getPath())));
		assertTrue(loader.doFilter());
		assertEquals("from the facade", book.getSheet(0).getValue(0, 0));
	}

	private static int type(FilterFactory factory, String name, byte[] data) {
		return factory.getFilterTypeByRoBinary(name, RoBinary.wrap(data), null);
	}
}
