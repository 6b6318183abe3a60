package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.select;
import static com.tf.thinkdroid.calc.CalcEditorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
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
 * Job 3 (copy, cut and paste cells and formats) in the editor started on a file: the copy, cut
 * and paste actions on the selected cells, then copy format and paste format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class CopyCutPasteTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void copyThenCutAndPasteCells() throws Exception {
		File file = dir.newFile("prices.csv");
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		final CalcEditorActivity editor = CalcEditorScreens.editor(file);
		final CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 1, 1, 2, 1);
		editor.getAction(R.id.calc_act_copy).action(null);
		select(editor, 1, 3, 1, 3);
		editor.getAction(R.id.calc_act_paste).action(null);
		waitFor(() -> "5".equals(sheet.getCellText(2, 3)));
		assertEquals("3", sheet.getCellText(1, 3));
		assertEquals("3", sheet.getCellText(1, 1));

		select(editor, 1, 0, 1, 0);
		editor.getAction(R.id.calc_act_cut).action(null);
		select(editor, 0, 5, 0, 5);
		editor.getAction(R.id.calc_act_paste).action(null);
		waitFor(() -> "apple".equals(sheet.getCellText(0, 5)));
		assertEquals("", sheet.getCellText(1, 0));

		// formats: B3's right alignment copied onto D3 (the value there stays)
		select(editor, 2, 1, 2, 1);
		editor.getAction(R.id.calc_act_align_right).action(null);
		editor.getAction(R.id.calc_act_copy_format).action(null);
		select(editor, 2, 3, 2, 3);
		editor.getAction(R.id.calc_act_paste_format).action(null);
		waitFor(() -> (sheet.getCellFormat(2, 3).attributes & 0x3F800000) == 33554432);
		assertEquals("5", sheet.getCellText(2, 3));
	}
}
