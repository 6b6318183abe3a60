/*
 * Checks autofill direction on a bare CalcDocument and an EditorBookView built from an unstarted
 * editor activity. For each case a fresh one-sheet book is seeded with a two-cell series, and
 * AutoFillHelper fills toward a target above, to the right or to the left. A second test starts
 * the editor on an .xls, selects A1:A5 over seeds 1 and 3, and runs the autofill action, expecting
 * the series to go on down the selection.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

/**
 * The rule autofill rests on: AutoFillHelper picks the direction from the cell the fill
 * handle is dragged to and hands it to CellRangeShifter, which moves the series on that way
 * (AutoFillTest fills down through the editor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AutoFillDirectionTest {

	/**
	 * These three fields are replaced by newBook for every case, so no fill sees an earlier case's
	 * cells.
	 */
	private CalcDocument book;
	private CalcSheet sheet;
	private EditorBookView view;

	private void newBook() {
		book = new CalcDocument();
		book.setSheetCount(1);
		sheet = book.getSheet(0);
		// the editor's views are made by the editor (not started here)
		view = new EditorBookView(Robolectric.buildActivity(CalcEditorActivity.class).get());
		view.setBook(book);
	}

	/**
	 * autoFill takes the column before the row, so the arguments are swapped here to keep callers
	 * in row, column order.
	 */
	private void fill(CellRange source, int toRow, int toCol) {
		new AutoFillHelper(null, view, sheet, new SelectionRange(source)).autoFill(toCol, toRow);
	}

	@Test
	public void theSeriesGoesTheWayTheHandleIsDragged() {
		// up: from B4:B5 (4, 5) to row 0
		newBook();
		sheet.setCell(3, 1, Double.valueOf(4), 0);
		sheet.setCell(4, 1, Double.valueOf(5), 0);
		// Seeds 4 and 5 step by 1; filling up from row 3 to row 0 gives 3 in row 2 and 1 in row 0,
		// and the seed in row 4 stays 5.
		fill(new CellRange(3, 1, 4, 1), 0, 1);
		assertEquals(3, sheet.getNumberValue(2, 1), 0);
		assertEquals(1, sheet.getNumberValue(0, 1), 0);
		assertEquals(5, sheet.getNumberValue(4, 1), 0);

		// right: from A1:B1 (1, 2) to column E
		newBook();
		sheet.setCell(0, 0, Double.valueOf(1), 0);
		sheet.setCell(0, 1, Double.valueOf(2), 0);
		// Target column 4, right of seeds 1 and 2, gives 3, 4 and 5 in columns 2 to 4.
		fill(new CellRange(0, 0, 0, 1), 0, 4);
		assertEquals(3, sheet.getNumberValue(0, 2), 0);
		assertEquals(5, sheet.getNumberValue(0, 4), 0);

		// left: from D1:E1 (4, 5) to column A
		newBook();
		sheet.setCell(0, 3, Double.valueOf(4), 0);
		sheet.setCell(0, 4, Double.valueOf(5), 0);
		// Going left from columns 3 and 4 runs the series backwards: 3 in column 2, down to 1 in
		// column 0.
		fill(new CellRange(0, 3, 0, 4), 0, 0);
		assertEquals(3, sheet.getNumberValue(0, 2), 0);
		assertEquals(1, sheet.getNumberValue(0, 0), 0);
	}

	/** the fill action on a selection running past the seed cells, in the editor started on a file */
	@Test
	@Config(application = TFSDKApplication.class)
	public void theFillActionGoesOnDownTheSelection() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("S");
		sh.createRow(0).createCell(0).setCellValue(1);
		sh.createRow(1).createCell(0).setCellValue(3);
		File file = File.createTempFile("fill", ".xls");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		editor.setViewerMode(false);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		// Rows 0 to 4 of column A: three rows past the two seeds.
		CalcEditorScreens.select(editor, 0, 0, 4, 0);
		editor.getAction(R.id.calc_act_autofill).action(null);
		// Seeds 1 and 3 step by 2, so rows 2 to 4 get 5, 7 and 9.
		assertEquals(5, sheet.getNumberValue(2, 0), 0);
		assertEquals(9, sheet.getNumberValue(4, 0), 0);
	}
}
