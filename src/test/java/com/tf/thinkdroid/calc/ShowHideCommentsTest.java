/*
 * Opens a one-row CSV in the viewer, adds a comment cell whose drawing box the method keeps, then
 * presses the show/hide all comments item twice. After each press it checks both the viewer's flag
 * and the box's hidden state, starting from the viewer's all-shown default.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.drawing.AutoShape;
import com.tf.thinkdroid.R;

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
 * Comments: the menu's show/hide all comments item hides every comment, and pressed again
 * shows a hidden comment on every sheet. The editor starts as its stored comment policy says (by
 * default all comments shown, so the item first offers to hide them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ShowHideCommentsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void hideThenShowAllComments() throws Exception {
		File file = dir.newFile("noted.csv");
		Files.write(file.toPath(), "price,3\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		AutoShape box = new AutoShape();
		// The box is held here so its hidden state can be read directly after each menu press.
		CalcCell note = new CalcCell(1, 0, 1, "author", box);
		viewer.getBook().getActiveSheet().getComments().add(note);
		// Checked before any press because the item toggles: what the presses should yield depends
		// on this starting state.
		assertTrue(viewer.isShownAllComments());

		assertTrue(CalcEditorScreens.pressMenuItem(viewer, R.id.calc_act_show_hide_all_comments));
		assertFalse(viewer.isShownAllComments());
		assertTrue(box.isHidden());

		// The same item pressed again reverses the first press, so the box must be shown once
		// more.
		assertTrue(CalcEditorScreens.pressMenuItem(viewer, R.id.calc_act_show_hide_all_comments));
		assertTrue(viewer.isShownAllComments());
		assertFalse(box.isHidden());
	}
}
