package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;

import com.lordedor.office.sdk.TFSDKApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 9: an edited document saves in place and as a text file (after the text file warning),
 * and both read back with the edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class SaveAndReadBackTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void saveAndSaveAsThenReadBack() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("minutes.docx"), "Minutes");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).commitText("Agreed: ", 1);

		editor.saveDocument();
		waitForSave();
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.viewer(docx)));

		File txt = new File(tmp.getRoot(), "minutes.txt");
		editor.saveAsDocument(txt.getPath());
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForSave();
		assertEquals("Agreed: Minutes", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8).trim());
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.viewer(txt)));
	}

	/** The save runs on a worker; its end is reported back on the main thread. */
	private static void waitForSave() {
		for (int i = 0; i < 100; i++) {
			WriteScreens.idle(20);
		}
	}
}
