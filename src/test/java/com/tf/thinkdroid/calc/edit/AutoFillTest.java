package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.select;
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
 * Job 2 (autofill a series) in the editor started on a file: the fill action on a selection
 * whose first cells hold a series continues it into the empty cells below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class AutoFillTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void fillASeriesDown() throws Exception {
		File file = dir.newFile("prices.csv");
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 1, 1, 5, 1);
		editor.getAction(R.id.calc_act_autofill).action(null);
		assertEquals(7, sheet.getNumberValue(3, 1), 0);
		assertEquals(11, sheet.getNumberValue(5, 1), 0);
		assertEquals(3, sheet.getNumberValue(1, 1), 0);
	}
}
