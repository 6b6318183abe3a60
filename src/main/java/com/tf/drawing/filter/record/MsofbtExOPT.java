/*
 * Same table, parsing and writing as MsofbtOPT; only the record type it is created under differs.
 */
package com.tf.drawing.filter.record;

import com.tf.drawing.filter.MHeader;

/**
 * The shape's tertiary property table (0xF122): properties the primary table does not hold,
 * written the same way.
 */
public class MsofbtExOPT extends MsofbtOPT {

	public MsofbtExOPT(MHeader header) {
		super(header);
	}
}
