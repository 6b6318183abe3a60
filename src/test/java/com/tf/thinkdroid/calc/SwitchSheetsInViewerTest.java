/*
 * Builds a three-sheet .xls with POI whose middle sheet is hidden, opens it in the viewer and
 * checks that only two sheets are counted. It then creates the view's surface so the render thread
 * passes book events on, switches to the viewer's second listed sheet, and waits until both book
 * and book view show the book's third sheet.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.lordedor.office.sdk.TFSDKApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Wait;

/**
 * Sheets from the viewer: the sheet list leaves out a hidden sheet, and choosing a sheet in it
 * shows that sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SwitchSheetsInViewerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void switchSheetsSkippingTheHiddenOne() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.createSheet("First").createRow(0).createCell(0).setCellValue("one");
		wb.createSheet("Hidden").createRow(0).createCell(0).setCellValue("two");
		wb.createSheet("Third").createRow(0).createCell(0).setCellValue("three");
		// Index 1 is the sheet named Hidden, so the viewer should list only First and Third,
		// giving the count of 2 below.
		wb.setSheetHidden(1, true);
		File file = dir.newFile("three.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		assertEquals(2, viewer.getSheetSize());

		// the system makes the view's surface: the render thread then hands the book's events on
		viewer.surfaceBookView.surfaceCreated(viewer.surfaceBookView.getHolder());
		// Index 1 counts in the viewer's visible list, not the book: it maps to the book's sheet
		// 2, Third, passing over the hidden one.
		viewer.changeSheet(1);
		// The view follows the book on the render thread, so this polls instead of asserting at
		// once.
		Wait.until("the third sheet shown", () -> viewer.getBookView().getActiveSheet() == viewer.getBook().getSheet(2));
		assertSame(viewer.getBook().getSheet(2), viewer.getBook().getActiveSheet());
		assertSame(viewer.getBook().getSheet(2), viewer.getBookView().getActiveSheet());
		assertEquals("three", viewer.getBookView().getActiveSheet().getCellText(0, 0));
	}
}
