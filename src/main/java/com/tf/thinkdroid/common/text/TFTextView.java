package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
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

	/** Whether the view edits its text; subclasses that take input answer true. */
	protected boolean isEditable() {
		return false;
	}

	public final boolean isTextEditable() {
		return isEditable();
	}

	public CharSequence getTextBuffer() {
		return getText();
	}

	public Editable getEditable() {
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
		Object[] spans = text.getSpans(0, text.length(), Object.class);
		for (Object span : spans) {
			if ((text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
				return span;
			}
		}
		return null;
	}
}
