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
 * Job 5, comments: the viewer's show/hide all comments action shows a hidden comment on every
 * sheet, and run again hides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ShowHideCommentsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void showThenHideAllComments() throws Exception {
		File file = dir.newFile("noted.csv");
		Files.write(file.toPath(), "price,3\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		AutoShape box = new AutoShape();
		box.setHidden(true);
		CalcCell note = new CalcCell(1, 0, 1, "author", box);
		viewer.getBook().getActiveSheet().getComments().add(note);

		viewer.getAction(R.id.calc_act_show_hide_all_comments).action(null);
		assertTrue(viewer.isShownAllComments());
		assertTrue(note.visible);
		assertFalse(box.isHidden());

		viewer.getAction(R.id.calc_act_show_hide_all_comments).action(null);
		assertFalse(viewer.isShownAllComments());
		assertFalse(note.visible);
		assertTrue(box.isHidden());
	}
}
