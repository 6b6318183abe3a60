package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.widget.FinderView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Wait;

/**
 * Job 4: the menu's find item opens the find bar; it finds a text and, with find next, its next
 * cell; a text no cell holds gets the no-match message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FindTextTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void findAndFindNext() throws Exception {
		File file = dir.newFile("fruit.csv");
		Files.write(file.toPath(), "fruit,count\r\napple,3\r\npear,5\r\npineapple,1\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity viewer = OpenWorkbookTest.open(file);
		assertTrue(CalcEditorScreens.pressMenuItem(viewer, R.id.calc_menu_find));
		FinderView find = viewer.getEditorUiManager().getFinderView();
		assertEquals(View.VISIBLE, find.getVisibility());
		SelectionRange selection = viewer.getBook().getActiveSheet().getSelection();

		find.keywordField.editText.setText("apple");
		find.nextButton.performClick();
		Wait.until("apple found", () -> selection.getActiveRow() == 1);
		assertEquals(0, selection.getActiveCol());
		find.nextButton.performClick();
		Wait.until("pineapple found", () -> selection.getActiveRow() == 3);

		find.keywordField.editText.setText("kiwi");
		find.nextButton.performClick();
		Wait.until("the no-match message", () -> viewer.getString(R.string.msg_no_matches).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, selection.getActiveRow());
	}
}
