package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 6 (format cells: merge, alignment) in the editor started on a file: the merge action
 * merges the selected cells and, on a merged cell, takes the merge out again; the alignment
 * actions align and wrap the selected cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FormatCellsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void mergeUnmergeAlignAndWrap() throws Exception {
		File file = dir.newFile("prices.csv");
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 0, 4, 1, 5);
		editor.getAction(R.id.calc_act_merge).action(null);
		assertEquals(new CellRange(0, 4, 1, 5), sheet.mergedCells.getAt(1, 5));
		select(editor, 0, 4, 1, 5);
		editor.getAction(R.id.calc_act_merge).action(null);
		assertNull(sheet.mergedCells.getAt(1, 5));

		select(editor, 1, 1, 1, 1);
		editor.getAction(R.id.calc_act_align_right).action(null);
		// right alignment, as the action gives it to the cells' formats
		assertEquals(33554432, sheet.getCellFormat(1, 1).attributes & 0x3F800000);
		editor.getAction(R.id.calc_act_align_wrap).action(null);
		assertTrue(sheet.getCellFormat(1, 1).isWrapText());
	}
}
