/*
 * An immutable pair handed to EditableFactory, whose DocumentEditable reads the view's state and
 * edits the document through it.
 */
package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * What the spannable and editable texts of a root view share: the view and the document its text
 * belongs to.
 */
public final class SpanContext {

	public final RootView view;

	public final DefaultStyledDocument document;

	public SpanContext(RootView view, DefaultStyledDocument document) {
		this.view = view;
		this.document = document;
	}
}
