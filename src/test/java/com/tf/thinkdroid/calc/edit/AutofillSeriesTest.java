package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 2: autofill a series, by the editor's fill action on a selection that runs past the seed
 * cells, and as the fill handle's drag ends (right, left, up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class AutofillSeriesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private CalcEditorActivity editor;

	private CalcSheet open() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		sh.createRow(0).createCell(0).setCellValue(1);
		sh.createRow(1).createCell(0).setCellValue(3);
		Row row = sh.createRow(6);
		row.createCell(3).setCellValue(10);
		row.createCell(4).setCellValue(20);
		File file = dir.newFile("fill.xls");
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		editor = CalcEditorScreens.editor(file);
		editor.setViewerMode2(false);
		return (CalcSheet) editor.getBook().getActiveSheet();
	}

	private void select(int r1, int c1, int r2, int c2) {
		editor.getEditorBookView().setSelection(new SelectionRange(new CellRange(r1, c1, r2, c2)));
	}

	/** the end of a fill handle's drag: the selection grown to the target, filled from the seed */
	private boolean drag(CellRange seed, CellRange grown, int row, int col) {
		select(grown.firstRow, grown.firstCol, grown.lastRow, grown.lastCol);
		boolean done = CellEditActions.autoFillRange(row, col, new SelectionRange(seed), editor);
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	@Test
	public void fillASeriesDownWithTheAction() throws Exception {
		CalcSheet sheet = open();
		select(0, 0, 4, 0);
		editor.getAction(R.id.calc_act_autofill).action(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5.0, sheet.getNumberValue(2, 0), 0);
		assertEquals(7.0, sheet.getNumberValue(3, 0), 0);
		assertEquals(9.0, sheet.getNumberValue(4, 0), 0);
	}

	@Test
	public void theFillHandleFillsTheWayItWasDragged() throws Exception {
		CalcSheet sheet = open();
		CellRange seed = new CellRange(6, 3, 6, 4);

		assertTrue(drag(seed, new CellRange(6, 3, 6, 6), 6, 6));
		assertEquals(30.0, sheet.getNumberValue(6, 5), 0);
		assertEquals(40.0, sheet.getNumberValue(6, 6), 0);

		assertTrue(drag(seed, new CellRange(6, 1, 6, 4), 6, 1));
		assertEquals(0.0, sheet.getNumberValue(6, 2), 0);
		assertEquals(-10.0, sheet.getNumberValue(6, 1), 0);

		// one number dragged up is copied
		sheet.setCell(2, 0, Double.valueOf(5));
		assertTrue(drag(new CellRange(2, 0, 2, 0), new CellRange(0, 0, 2, 0), 0, 0));
		assertEquals(5.0, sheet.getNumberValue(0, 0), 0);
	}
}
