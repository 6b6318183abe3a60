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
 * Job 13: typed cells are undone one edit at a time and redone, through the undo and redo actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TFSDKApplication.class)
public class UndoRedoEditsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void undoAndRedoTyping() throws Exception {
		CalcEditorActivity editor = CalcEditorScreens.newBook(new File(dir.getRoot(), "Book1.xlsx"));
		SpreadsheetSheet sheet = editor.getBook().getActiveSheet();
		CalcEditorScreens.select(editor, 0, 0, 0, 0);
		TypeIntoCellsTest.type(editor, "5");
		CalcEditorScreens.select(editor, 0, 0, 0, 0);
		TypeIntoCellsTest.type(editor, "7");

		run(editor, R.id.calc_act_undo);
		assertEquals("5", sheet.getCellText(0, 0));
		run(editor, R.id.calc_act_undo);
		assertEquals("", sheet.getCellText(0, 0));
		run(editor, R.id.calc_act_redo);
		run(editor, R.id.calc_act_redo);
		assertEquals("7", sheet.getCellText(0, 0));
	}

	private static void run(CalcEditorActivity editor, int id) throws Exception {
		editor.doAction(id, null);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}
}
