/*
 * Differs from PptWriter only in reporting partial write support, through a final override that
 * always answers true.
 */
package com.tf.show.filter.binary.partial;

import com.tf.show.filter.binary.PptWriter;
import com.thinkfree.io.DocumentSession;

/**
 * The .ppt writer where partial loading is on (ShowFormat): slides not read yet are read as they
 * are written.
 */
public class PartialPptWriter extends PptWriter {

	public PartialPptWriter(DocumentSession ds) {
		super(ds);
	}

	@Override
	public final boolean supportsPartialWrite() {
		return true;
	}
}
