/*
 * Sorts through the editor's tools menu on a three-row book. Column A holds 3, 1, 2 and column B
 * holds c, a, b, so each row pairs a number with a letter and shows whether the rows moved whole.
 * The sort is keyed by the first column. open writes and opens the book, answer clicks a button of
 * the latest dialog, and assertColumns reads both columns back as text.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sort a range: an existing book opened from the launcher, sorted with the sort items of
 * the popup's tools tab (Edit on the action bar); a part of the data asks whether to take the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SortRangeInEditorTest {

	/**
	 * A fresh folder for each test, removed after it.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void sortRange() throws Exception {
		CalcEditorActivity editor = open();
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		// one cell of the data: the sort takes the data around it, keyed by the cell's column
		FormatCellsTest.select(editor, new CellRange(1, 0, 1, 0));
		// The selection is the single cell A2, which holds 1.
		CalcEditorScreens.pressEdit(editor);
		CalcEditorScreens.tap(editor, R.id.calc_act_tools_menu);
		CalcEditorScreens.tap(editor, R.id.calc_act_sort_vertical_asc);
		// Ascending by column A gives the rows (1, a), (2, b) and (3, c).
		assertColumns(sheet, "1 2 3", "a b c");

		// The tools tab is still open, so the descending item is tapped directly and reverses the
		// rows.
		CalcEditorScreens.tap(editor, R.id.calc_act_sort_vertical_desc);
		assertColumns(sheet, "3 2 1", "c b a");
	}

	@Test
	public void aPartOfTheDataAsksWhetherToTakeTheRest() throws Exception {
		CalcEditorActivity editor = open();
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();
		// Rows 0 to 2 of the first column only. Column B lies outside the selection, and that is
		// what makes the editor ask.
		CellRange column = new CellRange(0, 0, 2, 0);

		// "no": only the selected column moves
		FormatCellsTest.select(editor, column);
		FormatCellsTest.run(editor, R.id.calc_act_sort_vertical_asc, null);
		// The neutral button is the "no" answer: A becomes 1 2 3 and B keeps c a b.
		answer(DialogInterface.BUTTON_NEUTRAL);
		assertColumns(sheet, "1 2 3", "c a b");

		// "yes": the rows move whole, and the selection is the column again
		FormatCellsTest.run(editor, R.id.calc_act_sort_vertical_desc, null);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Before this step the rows are (1, c), (2, a) and (3, b). Sorting whole rows in
		// descending order by A gives (3, b), (2, a) and (1, c).
		assertColumns(sheet, "3 2 1", "b a c");
		assertEquals(column, sheet.getSelection().getActiveRange());
	}

	private CalcEditorActivity open() throws Exception {
		File file = dir.newFile("sort.xlsx");
		// Try-with-resources closes both the POI workbook and the stream, even if the write fails.
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet("Data");
			int[] numbers = { 3, 1, 2 };
			String[] keys = { "c", "a", "b" };
			for (int r = 0; r < 3; r++) {
				Row row = sheet.createRow(r);
				row.createCell(0).setCellValue(numbers[r]);
				row.createCell(1).setCellValue(keys[r]);
			}
			book.write(out);
		}
		return CalcEditorScreens.editor(file);
	}

	private static void answer(int button) {
		// The question is the latest dialog shown. idle runs the sort that follows the click.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds both columns as one string, such as "1 2 3 / a b c", so a failing assert shows both
	 * columns at once.
	 */
	private static void assertColumns(CalcSheet sheet, String first, String second) {
		StringBuilder a = new StringBuilder();
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < 3; r++) {
			a.append(r == 0 ? "" : " ").append(sheet.getCellText(r, 0));
			b.append(r == 0 ? "" : " ").append(sheet.getCellText(r, 1));
		}
		assertEquals(first + " / " + second, a + " / " + b);
	}
}
