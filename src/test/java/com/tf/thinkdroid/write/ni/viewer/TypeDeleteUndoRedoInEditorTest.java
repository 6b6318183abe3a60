/*
 * Starts from an empty docx switched to editing. It types and deletes through the InputConnection
 * that the write view gives an input method, then undoes twice and redoes once, reading the whole
 * document text after each step.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lordedor.office.sdk.TFSDKApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * In the editor, text typed through the keyboard's connection to the page goes into the
 * document, a delete key removes it again, and the action bar's undo and redo step through the
 * edits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class TypeDeleteUndoRedoInEditorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void typeDeleteUndoRedo() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("draft.docx"), "");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		// commitText with a cursor position of 1 leaves the cursor after the typed text, so the
		// delete key removes its last character.
		InputConnection keyboard = editor.getWriteView().onCreateInputConnection(new EditorInfo());
		keyboard.commitText("Dear Anna", 1);
		keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("Dear Ann", WriteScreens.text(editor));

		WriteScreens.tap(editor, 8888029); // undo
		assertEquals("Dear Anna", WriteScreens.text(editor));
		// The second undo also removes the typed text, so the typing is one undo step and the
		// delete is another.
		WriteScreens.tap(editor, 8888029);
		assertEquals("", WriteScreens.text(editor));
		// One redo brings back the typing but not the delete, so the text reads "Dear Anna" and
		// not "Dear Ann".
		WriteScreens.tap(editor, 8888030); // redo
		assertEquals("Dear Anna", WriteScreens.text(editor));
	}
}
