/*
 * Read access to attributes by int key; containsAttribute just forwards to isDefined, so an
 * implementation needs only that one check to answer both.
 */
package com.tf.show.doc.text;

/**
 * Text attributes as they are read (not changed): whether one is set, and its value.
 * {@link TextAttributeSet} is the one kind of it.
 */
public interface ReadOnlyTextAttributeSet {

	boolean isDefined(int attrName);

	/** the attribute's value, through the parents that it resolves to; null when none sets it */
	Object getAttribute(int attrName);

	/** whether the attribute is set here */
	default boolean containsAttribute(int attrName) {
		return isDefined(attrName);
	}
}
