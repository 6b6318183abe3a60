/*
 * Runs the editor's copy and paste actions on a .docx, moving the caret and selecting with key
 * events sent through the view's InputConnection. It checks the system clipboard's contents and
 * the document's text after each paste. The second test long-presses the caret's spot and takes
 * Paste from the context menu. In both tests, text put on the clipboard from outside the editor
 * must paste in the same way.
 */
package com.tf.thinkdroid.write.ni.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.ni.Bounds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * Copied text goes on the system clipboard and pastes back in; text another app copied
 * pastes in too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class CopyPasteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copyAndPasteThroughTheClipboard() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("words.docx"), "red green");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		// The connection the view hands a keyboard, used here to move and select with arrow keys.
		InputConnection keyboard = editor.getWriteView().onCreateInputConnection(new EditorInfo());

		for (int i = 0; i < 3; i++) { // shift+right selects "red"
			keyboard.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0,
					KeyEvent.META_SHIFT_ON));
		}
		editor.getWriteActionManager().performAction(8888022, null); // copy
		ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying must place the selection on the system clipboard as plain text, not only in an
		// editor-internal buffer.
		assertEquals("red", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		for (int i = 0; i < 6; i++) { // to the end
			keyboard.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		}
		editor.getWriteActionManager().performAction(8888024, null); // paste
		// The caret must end at the end of the 9-character text, so the pasted "red" is appended.
		assertEquals("red greenred", WriteScreens.text(editor));

		// A clip set directly on the clipboard must paste just like one the editor copied.
		clipboard.setPrimaryClip(ClipData.newPlainText("other app", " blue"));
		editor.getWriteActionManager().performAction(8888024, null);
		assertEquals("red greenred blue", WriteScreens.text(editor));
	}

	@Test
	public void theMenuOfALongPressOffersTextAnotherAppCopied() throws Exception {
		File docx = WriteScreens.docx(tmp.newFile("words.docx"), "red green");
		WriteEditorActivity editor = WriteScreens.editor(docx);
		ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("other app", "blue"));

		Bounds caret = new Bounds(); // at the start of "red"
		editor.getWriteInterface().getCaretBounds(editor.getDocType(), editor.getDocId(), caret);
		View page = editor.getWriteView();
		// The touch point is 5 pixels right of the caret and at the middle of its line, inside the
		// word "red".
		float x = caret.left + 5, y = (caret.top + caret.bottom) / 2f;
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding the press 100 ms past the long-press timeout lets the long-press fire before the
		// finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		// The Paste entry is looked up by the same ID the paste action uses.
		View paste = editor.getContextMenuHandler().getCurrentContexMenu().getPopup().getContentView()
				.findViewById(8888024);
		assertNotNull("the menu's Paste", paste);
		WriteScreens.tap(paste, "Paste");
		// The long-press selected "red", so the paste replaced it with "blue".
		assertEquals("blue green", WriteScreens.text(editor));
	}
}
