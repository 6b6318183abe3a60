package com.tf.thinkdroid.calc.edit;

import static com.tf.thinkdroid.calc.CalcEditorScreens.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcEditorScreens;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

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
 * Job 9 (hyperlinks: add, open, delete) in the editor started on a file: the hyperlink dialog's
 * address goes on the active cell, opening it views the address, deleting takes it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class HyperlinksTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void addOpenAndDeleteAHyperlink() throws Exception {
		File file = dir.newFile("prices.csv");
		Files.write(file.toPath(), "item,price\r\napple,3\r\npear,5\r\n".getBytes(StandardCharsets.UTF_8));
		CalcEditorActivity editor = CalcEditorScreens.editor(file);
		CalcSheet sheet = editor.getEditorBookView().getWorkbook();

		select(editor, 1, 0, 1, 0);
		editor.getAction(R.id.calc_act_insert_hyperlink).action(null);
		HyperlinkDialog dialog = (HyperlinkDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.setUrl("http://example.com/apple");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://example.com/apple", sheet.hyperlinkStore.getHyperlink(1, 0).getAddress());
		assertEquals("apple", sheet.getCellText(1, 0));

		editor.getAction(R.id.calc_act_open_hyperlink).action(null);
		// the editor asks whether to leave the document for the link
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/apple", opened.getDataString());

		editor.getAction(R.id.calc_act_remove_hyperlink).action(null);
		assertNull(sheet.hyperlinkStore.getHyperlink(1, 0));
	}
}
