/*
 * A TextView subclass whose touch handling keeps the buffer's selection where it was. It exposes
 * its buffer as text, editable or spannable, and finds the composing span in it. Subclasses decide
 * whether the view edits its text by overriding isEditable.
 */
package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.Selection;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The text view that the office's own text boxes draw on: a platform text view whose buffer
 * the subclasses fill through their own span and editable factories, telling whether it takes
 * input (isEditable) and giving its buffer and the input method's composing text.
 */
public class TFTextView extends TextView {

	/** Input type bits that subclasses add to the text class when the view takes input. */
	protected int baseInputType = 0;

	public TFTextView(Context context) {
		super(context);
	}

	/**
	 * The platform's touch handling (focus, click, the input method), without its hit test on a
	 * layout of its own: the subclasses lay out, draw and hit-test the text, and the buffer's
	 * selection stays where they put it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The selection is read before the platform handles the touch, since that handling can
		// move it. With no spannable buffer or no selection, start is -1 and nothing is restored.
		Spannable text = getSpannable();
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		boolean handled = super.onTouchEvent(event);
		if (text != null && start >= 0) {
			Selection.setSelection(text, start, end);
		}
		return handled;
	}

	/** Whether the view edits its text; subclasses that take input answer true. */
	protected boolean isEditable() {
		return false;
	}

	/**
	 * A final public entry to the protected isEditable, so outside callers reach the subclass's
	 * answer while subclasses cannot change this public method.
	 */
	public final boolean isTextEditable() {
		return isEditable();
	}

	public CharSequence getTextBuffer() {
		return getText();
	}

	public Editable getEditable() {
		// TextView answers null here when its buffer is not editable.
		return getEditableText();
	}

	public final Spannable getSpannable() {
		CharSequence text = getText();
		return text instanceof Spannable ? (Spannable) text : null;
	}

	/**
	 * The span marking the input method's composing text in the buffer, or null when nothing is
	 * being composed.
	 */
	public final Object getComposingState() {
		Spannable text = getSpannable();
		if (text == null) {
			return null;
		}
		// Scans every span over the whole buffer and returns the first one, in getSpans order,
		// whose flags carry SPAN_COMPOSING.
		Object[] spans = text.getSpans(0, text.length(), Object.class);
		for (Object span : spans) {
			if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
				return span;
			}
		}
		return null;
	}
}
