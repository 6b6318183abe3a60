package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: a column of numbers typed into a new book, selected and sorted from the sort action
 * (ascending, then descending).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class SortRangeInEditorTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void sortSelectedColumn() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "Book1.xlsx"));
		SpreadsheetSheet sheet = editor.getBook().getActiveSheet();
		CalcEditorScreens.select(editor, 0, 0, 0, 0);
		TypeIntoCellsTest.type(editor, "3");
		CalcEditorScreens.select(editor, 1, 0, 1, 0);
		TypeIntoCellsTest.type(editor, "1");
		CalcEditorScreens.select(editor, 2, 0, 2, 0);
		TypeIntoCellsTest.type(editor, "2");

		CalcEditorScreens.select(editor, 0, 0, 2, 0);
		sort(editor, R.id.calc_act_sort_vertical_asc);
		assertEquals("1 2 3", column(sheet));

		CalcEditorScreens.select(editor, 0, 0, 2, 0);
		sort(editor, R.id.calc_act_sort_vertical_desc);
		assertEquals("3 2 1", column(sheet));
	}

	private static void sort(CalcEditorActivity editor, int id) {
		editor.doAction(id, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String column(SpreadsheetSheet sheet) {
		return sheet.getCellText(0, 0) + " " + sheet.getCellText(1, 0) + " " + sheet.getCellText(2, 0);
	}
}
