/*
 * Carries an int type code and a slide index along with the usual EventObject source; both values
 * are set once and only read after that.
 */
package com.tf.thinkdroid.show.widget.adapter;

import java.util.EventObject;

/**
 * A change of a slide's drawing: its type (1 picture ready, 2 and 3 shapes redrawn, 4 contents
 * loaded) and the slide it concerns.
 */
public class DrawableChangeEvent extends EventObject {
	private final int type;
	private final int slideIndex;

	public DrawableChangeEvent(Object source, int type, int slideIndex) {
		super(source);
		this.type = type;
		this.slideIndex = slideIndex;
	}

	public int getType() {
		return type;
	}

	public int getSlideIndex() {
		return slideIndex;
	}
}
