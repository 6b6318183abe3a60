/*
 * Writes one sheet with POI, first as .xls and then as .xlsx, with row breaks set at 2 and 9 and a
 * column break at 1. It imports each file through the application's importer after detecting its
 * type, then reads the sheet's PrintInfo break lists. POI's break indexes are the last row or
 * column before the break, while the book stores the first row or column of the new page. So 2 and
 * 9 read as 3 and 10, and 1 reads as 2.
 */
package com.tf.calc.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.manager.ManagerProvider;
import com.tf.common.manager.Managers;
import com.tf.cvcalc.doc.PageBreakList;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.filter.framework.filter.CVCalcDocumentImporter;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Manual page breaks read from .xls (HORIZONTALPAGEBREAKS/VERTICALPAGEBREAKS) and .xlsx
 * (rowBreaks/colBreaks) onto the sheet's PrintInfo: each the first row/column of the new page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageBreakImportTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void readPageBreaksOfXlsAndXlsx() throws Exception {
		// The same check runs for each format, with the filter type expected from detection: 201
		// for the binary book and 203 for the XML one.
		assertBreaks(new HSSFWorkbook(), "breaks.xls", 201);
		assertBreaks(new XSSFWorkbook(), "breaks.xlsx", 203);
	}

	private void assertBreaks(org.apache.poi.ss.usermodel.Workbook poi, String name, int type) throws Exception {
		// A cell in A1 confirms that ordinary content still imports alongside the breaks.
		Sheet s = poi.createSheet("Print");
		s.createRow(0).createCell(0).setCellValue("top");
		s.setRowBreak(2);
		s.setRowBreak(9);
		s.setColumnBreak(1);
		File file = dir.newFile(name);
		try (OutputStream out = new FileOutputStream(file)) {
			poi.write(out);
		}
		// The POI workbook is closed only after it has been written to the file.
		poi.close();

		Managers.init(new ManagerProvider() {});
		CVCalcDocumentImporter importer = new CVCalcDocumentImporter(new ArrayList(), new XlsFilesTest.Gui(null), null);
		RoBinary binary = RoBinary.fromFile(file);
		// Detection must return the expected type, because the same value then chooses the filter
		// for documentImportImpl.
		assertEquals(type, importer.getFilterTypeByRoBinary(file.getName(), binary, null));
		Workbook2 book = (Workbook2) importer.createEmptyDocument();
		DocumentContext.createContext(book, null);
		DocumentOpenFailure result = importer.documentImportImpl(book, file.getPath(), binary, null, type, null);
		assertTrue("error " + result.errorCode + " " + result.cause, result.succeeded);

		PrintInfo info = book.getSheet(0).getPrintInfo();
		// The file name is the assertion message, which shows which of the two formats failed.
		assertEquals(name, "[3, 10]", indexes(info.horizontalBreaks));
		assertEquals(name, "[2]", indexes(info.verticalBreaks));
		assertEquals("top", book.getSheet(0).getValue(0, 0));
	}

	/**
	 * Collects each break's index in list order and renders the result as text such as "[3, 10]",
	 * so a whole list can be compared with one string.
	 */
	private static String indexes(PageBreakList list) {
		ArrayList<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < list.breaks.size(); i++) {
			l.add(list.breaks.get(i).index);
		}
		return l.toString();
	}
}
