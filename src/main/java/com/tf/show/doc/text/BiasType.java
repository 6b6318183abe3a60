package com.tf.show.doc.text;

/**
 * Which side of an offset a caret position leans to, where the character before it and the one
 * after it are laid out apart (at a line's end, between runs of different direction).
 */
public enum BiasType {

	/** toward the character after the offset */
	FORWARD,

	/** toward the character before the offset */
	BACKWARD,

	/** as the text's layout puts it by default (forward) */
	DEFAULT
}
