/*
 * Supplies Editable instances backed by a SpannableStringBuilder that mirrors the whole document.
 * Each replace on the buffer is applied to the document at the same offsets, and the view's caret
 * is then collapsed after the inserted text. A second replace overload suppresses the document's
 * undo listeners for the duration of one edit.
 */
package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.event.UndoableEditListener;
import com.tf.thinkdroid.common.text.ComposingTextUtil;
import com.tf.thinkdroid.common.text.TextEditable;

import java.util.List;

/**
 * Makes the editable text of a root view. Edits made to it (by the input method or keys) go on
 * to the view's document, with the view's input attributes, while the view takes text input.
 */
public final class EditableFactory extends Editable.Factory {

	final SpanContext context;

	private EditableFactory(SpanContext context) {
		this.context = context;
	}

	public static Editable.Factory create(SpanContext context) {
		return new EditableFactory(context);
	}

	/** The document's text: the buffer's offsets are the document's (replace, undo's replace). */
	@Override
	public Editable newEditable(CharSequence source) {
		// The source argument is ignored: every new editable starts as a copy of the document from
		// 0 to getLength.
		return new DocumentEditable(context, context.document.getText(0, context.document.getLength()));
	}

	/**
	 * Buffer whose offsets match the document's. The SpanContext may be null, and then it behaves
	 * as a plain SpannableStringBuilder.
	 */
	static final class DocumentEditable extends SpannableStringBuilder implements TextEditable {

		private final SpanContext context;

		DocumentEditable(SpanContext context, CharSequence source) {
			super(source);
			this.context = context;
		}

		/**
		 * Replaces the text in the buffer and the document; the view's selection (the caret drawn)
		 * goes after the inserted text. Text typed over a selection is, for undo, a removal ended as
		 * a batch of its own and then an insertion (a batch of the view is one or the other,
		 * EditableRootView.endBatchEdit); the input method's composing text, replaced as it is
		 * composed, stays one batch.
		 */
		@Override
		public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
			// A non-empty range replaced by non-empty text, with no composing span (start -1), is
			// split in two. Example: selection 5..8 replaced by "x". The first call,
			// replace(5,8,"",0,0), has empty text, so it fails this test and just deletes. The
			// second call, replace(5,5,"x",0,1), has an empty range, so it just inserts, and the
			// caret ends at 6.
			if (context != null && context.view.isTextEditable() && start < end && tbstart < tbend
					&& ComposingTextUtil.getComposingSpanStart(this) == -1) {
				replace(start, end, "", 0, 0);
				context.view.endBatchEdit();
				context.view.beginBatchEdit();
				return replace(start, start, tb, tbstart, tbend);
			}
			// The buffer changes first; the document is then given the same start and length,
			// which keeps the two in step.
			SpannableStringBuilder ret = super.replace(start, end, tb, tbstart, tbend);
			if (context != null && context.view.isTextEditable()) {
				String inserted = tb.subSequence(tbstart, tbend).toString();
				// The document's replace takes a start and a length, so end - start is passed. The
				// inserted text gets the view's current input attributes.
				context.document.replace(start, end - start, inserted, context.view.getInputAttributes());
				int caret = start + inserted.length();
				// Both ends of the range sit at the caret, so any selection collapses. Inserting
				// "ab" at 10 puts it at 12.
				context.view.getSelection().setRange(new SelectionRange(caret, BiasType.DEFAULT, caret, BiasType.DEFAULT, 0, 0));
			}
			return ret;
		}

		/**
		 * Replaces the text as replace(start, end, tb, tbstart, tbend) does; when undoable is
		 * false the document's undo listeners don't hear of the change (an undo or redo applying
		 * itself).
		 */
		@Override
		public SpannableStringBuilder replace(boolean undoable, int start, int end, CharSequence tb, int tbstart, int tbend) {
			// Without a context there is no document, so there are no listeners to suppress.
			if (undoable || context == null) {
				return replace(start, end, tb, tbstart, tbend);
			}
			List<?> registered = context.document.getUndoableEditListeners();
			// The snapshot is what the finally block re-adds, so exactly the removed listeners
			// come back, in the same order.
			UndoableEditListener[] listeners = registered == null ? new UndoableEditListener[0]
					: registered.toArray(new UndoableEditListener[registered.size()]);
			for (UndoableEditListener listener : listeners) {
				context.document.removeUndoableEditListener(listener);
			}
			try {
				// This goes through the five-argument replace, so the split for typing over a
				// selection happens here too.
				return replace(start, end, tb, tbstart, tbend);
			} finally {
				// The listeners are restored even when the replace throws.
				for (UndoableEditListener listener : listeners) {
					context.document.addUndoableEditListener(listener);
				}
			}
		}
	}
}
