/*
 * Adds no behavior to PptReader; it only passes the session to the base constructor, so both
 * classes read a .ppt the same way.
 */
package com.tf.show.filter.binary.partial;

import com.tf.show.filter.binary.PptReader;
import com.thinkfree.io.DocumentSession;

/**
 * The .ppt reader where partial loading is on (ShowFormat): a .ppt is read whole, so its slides
 * come in loaded and nothing is read later.
 */
public class PartialPptReader extends PptReader {

	public PartialPptReader(DocumentSession ds) {
		super(ds);
	}
}
