/*
 * Opens a 200-row CSV in the viewer and runs three of its actions through getAction: the scroll
 * action with a down-arrow key code, the zoom dialog and the go-to dialog. Results are read from
 * the active sheet's stored top row, zoom and selection, so each action must write back to the
 * sheet model and not only to the view.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the viewer: its scroll key action moves the sheet a row, its zoom dialog sets the
 * zoom, and its go-to dialog selects the cell typed and scrolls to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class ScrollZoomGoToCellInViewerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void scrollZoomAndGoToCell() throws Exception {
		StringBuilder csv = new StringBuilder();
		for (int i = 1; i <= 200; i++) {
			csv.append(i).append(",row ").append(i).append("\r\n");
		}
		File file = dir.newFile("rows.csv");
		Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);
		viewer.surfaceBookView.surfaceChanged(viewer.surfaceBookView.getHolder(), 0, 480, 800);

		// ActionParams gets 4 as it stands; only the "scrollKeyCode" entry is filled.
		ActionParams key = new ActionParams(4);
		key.put("scrollKeyCode", KeyEvent.KEYCODE_DPAD_DOWN);
		viewer.getAction(R.id.calc_act_scroll_view).action(key);
		// One DPAD_DOWN moves the top row from 0 to 1.
		assertEquals(1, viewer.getBook().getActiveSheet().getTopRow());

		viewer.getAction(R.id.calc_menu_zoom).action(null);
		AlertDialog zoom = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the fifth entry of the zoom list, which the assertion expects to set 1.5.
		shadowOf(zoom).clickOnItem(4);
		assertEquals(1.5f, viewer.getBook().getActiveSheet().getZoom(), 0.001f);

		viewer.getAction(R.id.calc_menu_goto).action(null);
		AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) go.findViewById(R.id.field_input)).setText("B150");
		go.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the main looper runs whatever the OK button posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(149, viewer.getBook().getActiveSheet().getSelection().getActiveRow());
		assertEquals(1, viewer.getBook().getActiveSheet().getSelection().getActiveCol());
		// the sheet scrolled so that B150 is on the screen (800 px show fewer than 30 rows at 1.5)
		int top = viewer.getBook().getActiveSheet().getTopRow();
		// Any top row that keeps row 149 among the next 30 passes, so the exact scroll position is
		// left open.
		assertTrue(top <= 149 && 149 < top + 30);
	}
}
