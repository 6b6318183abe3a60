package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.common.util.IntentUtil;

import host.Wait;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 9: an edited document saves in place and, through the save-as screen, as .docx, .txt (after
 * the text file warning) and .doc, each reopening with the edit; leaving it unsaved asks first.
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

		WriteScreens.tap(editor, 9999014); // save
		saved(docx, "Agreed: Minutes");
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.open(docx)));

		File copy = new File(tmp.getRoot(), "copy.docx");
		saveAs(editor, copy);
		saved(copy, "Agreed: Minutes");
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.open(copy)));

		File txt = new File(tmp.getRoot(), "minutes.txt");
		saveAs(editor, txt);
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		saved(txt, "Agreed: Minutes");
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.open(txt)));

		File doc = new File(tmp.getRoot(), "minutes.doc");
		saveAs(editor, doc);
		saved(doc, "Agreed: Minutes");
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.open(doc)));
	}

	@Test
	public void leavingAnEditedDocumentAsksToSave() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("plan.docx"), "Plan");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).commitText("New ", 1);

		editor.finish(); // leaving
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(editor.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // cancel: stays
		assertFalse(editor.isFinishing());

		editor.finish(); // leaving
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // yes: saves, then leaves
		saved(docx, "New Plan");
		Wait.until("the screen closed after the save", editor::isFinishing);
	}

	/** Answers the save-as screen the action bar's item starts as the screen does: the chosen file. */
	private static void saveAs(AbstractWriteActivity editor, File file) {
		WriteScreens.tap(editor, 9999015);
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(IntentUtil.ACTION_SAVE_AS, asked.intent.getAction());
		shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("selected_dir", file.getPath()));
	}

	/** Waits for the file to hold the text (a .docx read through POI, other files as text). */
	private static void saved(File file, String text) {
		Wait.until(file.getName() + " saved with \"" + text + "\"", () -> {
			try {
				if (!file.getName().endsWith(".docx")) {
					return text.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
				}
				InputStream in = new FileInputStream(file);
				try (XWPFWordExtractor words = new XWPFWordExtractor(new XWPFDocument(in))) {
					return text.equals(words.getText().trim());
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return false; // not there yet, or still being written
			}
		});
	}
}
