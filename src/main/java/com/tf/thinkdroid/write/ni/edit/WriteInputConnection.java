/*
 * Routes keyboard edits into the document engine as well as into the base class's editable. Once
 * the view has both an engine interface and a document, commits, composing updates and deletions
 * become deleteText and insertText calls keyed by the document's type and id. mComposingLength
 * ties the calls together: setComposingText records it, replaceComposing deletes that many
 * characters first, and commit, finish and clear reset it.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.view.WriteView;

/**
 * The editor's input connection: what the keyboard commits, composes and deletes goes to the
 * engine at the caret. Composing text is typed into the document at once and replaced while the
 * keyboard changes it.
 */
public class WriteInputConnection extends BaseInputConnection {

	private final WriteView mView;

	/** How many characters of composing text stand in the document before the caret. */
	private int mComposingLength;

	public WriteInputConnection(WriteView view) {
		super(view, true);
		mView = view;
	}

	private boolean ready() {
		return mView.getWriteInterface() != null && mView.getDocument() != null;
	}

	/** Replaces the composing text standing before the caret by text. */
	private void replaceComposing(CharSequence text) {
		WriteInterface ni = mView.getWriteInterface();
		WriteDocument doc = mView.getDocument();
		// Deletes the previous composition before the caret, with 0 after it. For example,
		// composing "ab" and then "abc" deletes 2 characters and then inserts "abc".
		if (mComposingLength > 0) {
			ni.deleteText(doc.getDocType(), doc.getDocId(), mComposingLength, 0);
		}
		if (text.length() > 0) {
			ni.insertText(doc.getDocType(), doc.getDocId(), text.toString());
		}
	}

	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		// The base call keeps the editable in step; its result is ignored, and true is always
		// returned.
		super.commitText(text, newCursorPosition);
		if (ready()) {
			replaceComposing(text);
		}
		// This is reset even when not ready, so committed text is never deleted by a later
		// composition.
		mComposingLength = 0;
		return true;
	}

	@Override
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		super.setComposingText(text, newCursorPosition);
		if (ready()) {
			replaceComposing(text);
			// The count is recorded only after a replace has been done, so the next update removes
			// exactly what was inserted.
			mComposingLength = text.length();
		}
		return true;
	}

	@Override
	public boolean finishComposingText() {
		// The composed text stays in the document; only the count is dropped, so it will no longer
		// be replaced.
		mComposingLength = 0;
		return super.finishComposingText();
	}

	/** Takes the composing text out of the document again. */
	public void clearComposingText() {
		if (ready() && mComposingLength > 0) {
			replaceComposing("");
		}
		mComposingLength = 0;
		getEditable().clear();
	}

	public boolean isComposing() {
		return mComposingLength > 0;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		super.deleteSurroundingText(beforeLength, afterLength);
		if (ready()) {
			WriteDocument doc = mView.getDocument();
			mView.getWriteInterface().deleteText(doc.getDocType(), doc.getDocId(), beforeLength, afterLength);
		}
		return true;
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		// Key-up and other actions, and every key while not ready, go to the base class untouched.
		if (!ready() || event.getAction() != KeyEvent.ACTION_DOWN) {
			return super.sendKeyEvent(event);
		}
		WriteInterface ni = mView.getWriteInterface();
		WriteDocument doc = mView.getDocument();
		int type = doc.getDocType();
		int id = doc.getDocId();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DEL:
			ni.deleteText(type, id, 1, 0);
			return true;
		case KeyEvent.KEYCODE_FORWARD_DEL:
			ni.deleteText(type, id, 0, 1);
			return true;
		case KeyEvent.KEYCODE_ENTER:
			ni.insertText(type, id, "\n");
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The step passed is -1 or 1 for left and right and -2 or 2 for up and down, and the
			// shift state goes with it.
			ni.moveCaret(type, id, -1, event.isShiftPressed());
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ni.moveCaret(type, id, 1, event.isShiftPressed());
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			ni.moveCaret(type, id, -2, event.isShiftPressed());
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			ni.moveCaret(type, id, 2, event.isShiftPressed());
			return true;
		default:
			int c = event.getUnicodeChar();
			// getUnicodeChar returns 0 for keys with no character, and those fall through to the
			// base class.
			if (c != 0) {
				ni.insertText(type, id, String.valueOf((char) c));
				return true;
			}
			return super.sendKeyEvent(event);
		}
	}
}
