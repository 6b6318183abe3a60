/*
 * Creates an empty document and types into it through a WriteInputConnection on a WriteView, the
 * same path a soft keyboard uses. It then checks the text after each step, and checks that undo
 * and redo step one edit at a time and that a new edit empties the redo list.
 */
package com.tf.thinkdroid.write.ni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.view.WriteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Text typed and deleted through the editor's input connection reaches the document;
 * undo and redo step through the edits.
 */
@RunWith(RobolectricTestRunner.class)
public class TypeDeleteUndoRedoTest {

	@Test
	public void typeDeleteUndoRedo() {
		final WriteInterface ni = WriteInterface.getWriteInterface();
		final int id = ni.newDocument(0);
		WriteView view = new WriteView(RuntimeEnvironment.getApplication());
		view.setWriteInterface(ni);
		view.setDocument(new WriteDocument() {
			public int getDocType() {
				return 0;
			}

			public int getDocId() {
				return id;
			}
		});
		WriteInputConnection in = new WriteInputConnection(view);

		in.commitText("Hello", 1);
		// a keyboard composing a word: its text stands in the document and is replaced
		in.setComposingText("wor", 1);
		assertTrue(in.isComposing());
		// The second composing text replaces the first, so "wor" never stays in the document and
		// only " world" follows "Hello".
		in.setComposingText(" world", 1);
		in.finishComposingText();
		assertFalse(in.isComposing());
		in.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		in.commitText("Bye", 1);
		assertEquals("Hello world\nBye", ni.getText(id, 0, 100));

		in.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		// The DEL key removes "e", then deleting two characters before the caret removes "By".
		// These are two separate edits, so the two undos below restore them one at a time: first
		// "By", then "e".
		in.deleteSurroundingText(2, 0);
		assertEquals("Hello world\n", ni.getText(id, 0, 100));

		ni.undo(0, id, -1, false);
		assertEquals("Hello world\nBy", ni.getText(id, 0, 100));
		ni.undo(0, id, -1, false);
		assertEquals("Hello world\nBye", ni.getText(id, 0, 100));
		// Redo reapplies the most recently undone edit, the DEL key that removed "e".
		ni.redo(0, id, -1, false);
		assertEquals("Hello world\nBy", ni.getText(id, 0, 100));
		assertTrue(ni.canRedo(id));
		// a new edit drops what could be redone
		in.commitText("!", 1);
		assertFalse(ni.canRedo(id));
		assertEquals("Hello world\nBy!", ni.getText(id, 0, 100));
	}
}
