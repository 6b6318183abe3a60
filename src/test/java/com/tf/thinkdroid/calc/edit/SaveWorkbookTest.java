package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 14: an .xlsx opened from the launcher, edited and saved in place; the file read back holds
 * the edit and what it had before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class SaveWorkbookTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void saveEditedXlsxAndReadBack() throws Exception {
		File file = dir.newFile("prices.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = wb.createSheet("Prices");
			sheet.createRow(0).createCell(0).setCellValue("apple");
			sheet.getRow(0).createCell(1).setCellValue(3);
			sheet.createRow(1).createCell(1).setCellFormula("B1*2");
			wb.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		assertEquals("6", editor.getBook().getActiveSheet().getCellText(1, 1));

		CalcEditorScreens.select(editor, 2, 1, 2, 1);
		TypeIntoCellsTest.type(editor, "42");
		DocumentContext context = DocumentContext.getContext(editor.getBook());
		assertTrue(context.isModified());
		editor.doAction(R.id.calc_act_save, new ActionParams());
		for (int i = 0; i < 600 && context.isModified(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
			Sheet sheet = wb.getSheet("Prices");
			assertEquals("apple", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("B1*2", sheet.getRow(1).getCell(1).getCellFormula());
			assertEquals(42, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		}
	}
}
