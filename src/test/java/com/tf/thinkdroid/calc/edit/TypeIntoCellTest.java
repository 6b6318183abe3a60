package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 1: in a new book started from the launcher, text, a formula and a line break typed into the
 * formula bar land in the cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class TypeIntoCellTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void typeTextFormulaAndNewline() throws Exception {
		CalcEditorActivity editor = EditorScreens.open(new File(dir.getRoot(), "Book1.xlsx"), true);
		SpreadsheetSheet sheet = editor.getBook().getActiveSheet();
		assertEquals(1, editor.getBook().getSheetCount());

		EditorScreens.type(editor, 0, 0, "12");
		EditorScreens.type(editor, 1, 0, "=A1*2");
		EditorScreens.type(editor, 2, 0, "two\nlines");

		assertEquals("12", sheet.getCellText(0, 0));
		assertEquals("24", sheet.getCellText(1, 0));
		assertEquals("two\nlines", sheet.getCellText(2, 0));
	}
}
