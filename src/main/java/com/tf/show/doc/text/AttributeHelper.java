package com.tf.show.doc.text;

import java.io.Serializable;

/**
 * An element of the styled text (the root, a paragraph or a run) as the editor sees it: its place
 * in the text, its children, and its attributes, which resolve through its parents to the master's
 * text styles. {@link AbstractDocument.AbstractElement} is the one kind of it.
 */
public abstract class AttributeHelper implements Element, MutableAttributeSet, Serializable {

	/** the child at the index */
	public abstract AttributeHelper getElement(int index);

	/** the attributes that this element holds (not resolved through its parents) */
	public abstract TextAttributeSet getAttributes();
}
