/*
 * Wraps each source in a new SpannableString, so the text keeps its spans; the span context passed
 * to create is stored in a package-visible field.
 */
package com.tf.thinkdroid.show.text;

import android.text.Spannable;
import android.text.SpannableString;

/** Makes the spannable text of a root view: the text as given, its spans kept. */
public final class SpannableFactory extends Spannable.Factory {

	final SpanContext context;

	private SpannableFactory(SpanContext context) {
		this.context = context;
	}

	public static Spannable.Factory create(SpanContext context) {
		return new SpannableFactory(context);
	}

	@Override
	public Spannable newSpannable(CharSequence source) {
		return new SpannableString(source);
	}
}
