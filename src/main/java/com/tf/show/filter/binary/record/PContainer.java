/*
 * Adds only a public, mutable slide id to MContainer; the id stays 0 until a reader sets it.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;

/**
 * A container that is a persist object of its own (a slide, notes page or main master): read from
 * the persist directory, it is told the id of the slide it is for.
 */
public class PContainer extends MContainer {

	/** the slide id (from the slide list) of the slide read into this container, 0 when not told */
	public int _nId;

	public PContainer(MHeader header) {
		super(header);
	}
}
