package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertTrue;

import android.widget.PopupMenu;

import com.lordedor.office.sdk.TFSDKApplication;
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
import org.robolectric.shadows.ShadowLog;

/**
 * Job 7 from the menu: the viewer's print item runs its print action, which hands what the
 * screen shows to the system's print manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class PrintMenuTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printItemRunsPrintAction() throws Exception {
		File file = dir.newFile("rows.csv");
		Files.write(file.toPath(), "1,row 1\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		PopupMenu popup = new PopupMenu(viewer, viewer.getBookView());
		viewer.onCreateOptionsMenu(popup.getMenu());
		assertTrue(popup.getMenu().performIdentifierAction(R.id.calc_menu_print, 0));
		// the job reached the system's print manager (the test device has no print feature)
		boolean asked = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PrintManager")) {
			asked |= item.msg.contains("print not available");
		}
		assertTrue(asked);
	}
}
