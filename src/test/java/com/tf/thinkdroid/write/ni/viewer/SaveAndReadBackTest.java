/*
 * Edits documents through the page's input connection and checks what lands on disk. The saved
 * helper polls a file until its text matches, reading a .docx with POI's XWPF extractor and any
 * other file as UTF-8 text. The saveAs helper walks the save-as screen and hands its result back
 * to the editor. Every saved file is also reopened to check that the text comes back. One test
 * covers the prompt on leaving unsaved, where cancel keeps the editor open and yes saves and then
 * finishes.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.local.SaveAsActivity;
import com.tf.thinkdroid.manager.local.SaveAsScreenTest;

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
 * An edited document saves in place and, through the save-as screen, as .docx, .txt (after
 * the text file warning) and .doc, each reopening with the edit; leaving it unsaved asks first.
 * A new document (the SDK's newDocument) saves to the path it was made for.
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
		// The caret is at the start, so the committed text goes before the existing word and gives
		// "Agreed: Minutes".
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).commitText("Agreed: ", 1);

		WriteScreens.tap(editor, 9999014); // save
		saved(docx, "Agreed: Minutes");
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.open(docx)));

		File copy = new File(tmp.getRoot(), "copy.docx");
		// The same editor saves to each new file in turn, so every copy must hold the one edit.
		saveAs(editor, copy);
		saved(copy, "Agreed: Minutes");
		assertEquals("Agreed: Minutes", WriteScreens.text(WriteScreens.open(copy)));

		File txt = new File(tmp.getRoot(), "minutes.txt");
		saveAs(editor, txt);
		// Saving as .txt shows a warning first, and the file is expected only after its positive
		// button is clicked.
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
	public void newDocumentTakesTextAndIsSavedToItsPath() throws Exception {
		File docx = new File(tmp.getRoot(), "New.docx");
		WriteEditorActivity editor = WriteScreens.newDocument(docx);
		// A new document starts empty, so the committed words are its whole text.
		assertEquals("", WriteScreens.text(editor));
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).commitText("First words", 1);

		WriteScreens.tap(editor, 9999014); // save
		saved(docx, "First words");
		assertEquals("First words", WriteScreens.text(WriteScreens.open(docx)));
	}

	@Test
	public void leavingAnEditedDocumentAsksToSave() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("plan.docx"), "Plan");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		editor.getWriteView().onCreateInputConnection(new EditorInfo()).commitText("New ", 1);

		editor.finish(); // leaving
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// While the dialog shows, the edited screen has not finished.
		assertFalse(editor.isFinishing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // cancel: stays
		// After cancel the screen is still not finishing, so the edit is kept.
		assertFalse(editor.isFinishing());

		editor.finish(); // leaving
		// The yes click goes to the dialog fetched after the first finish; the file is checked for
		// the edit before the wait for the screen to close.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // yes: saves, then leaves
		saved(docx, "New Plan");
		Wait.until("the screen closed after the save", editor::isFinishing);
	}

	/**
	 * Save as on the action bar: the save-as screen the manifest names takes the file's name and
	 * format, and its answer goes back to the editor.
	 */
	private static void saveAs(AbstractWriteActivity editor, File file) {
		WriteScreens.tap(editor, 9999015);
		ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
		// The request is resolved through the package manager, so the manifest's entry decides
		// which screen answers it.
		assertEquals(SaveAsActivity.class.getName(), asked.intent.resolveActivity(editor.getPackageManager()).getClassName());
		// A copy of the request opens the screen, and the recorded request is used again by
		// receiveResult below.
		SaveAsActivity screen = SaveAsScreenTest.open(new Intent(asked.intent));
		// The name and format are set only once the ok button is enabled.
		Wait.until("the save-as screen's folder", () -> screen.findViewById(R.id.btn_save_as_ok).isEnabled());
		String name = file.getName();
		// The name box takes the base name and the format is picked by extension, so "minutes.txt"
		// gives "minutes" and ".txt".
		SaveAsScreenTest.name(screen).setText(name.substring(0, name.lastIndexOf('.')));
		SaveAsScreenTest.check(screen, name.substring(name.lastIndexOf('.')));
		SaveAsScreenTest.ok(screen);
		// The screen's result code and intent are replayed to the editor against the original
		// request.
		shadowOf(editor).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Waits for the file to hold the text (a .docx read through POI, other files as text). */
	private static void saved(File file, String text) {
		// Wait.until keeps calling the check, and any exception counts as not saved yet.
		Wait.until(file.getName() + " saved with \"" + text + "\"", () -> {
			try {
				// Every file other than a .docx, .doc included, is compared as its whole content
				// read as UTF-8 and trimmed.
				if (!file.getName().endsWith(".docx")) {
					return text.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
				}
				// The extractor is closed by try-with-resources, and the raw stream is closed in
				// finally.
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
