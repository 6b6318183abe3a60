/*
 * Adds the FlaggedBinary int flag, starting at 0, to a range view whose reads go to the parent as
 * in PartialRoBinary.
 */
package com.thinkfree.io;

/** A {@link PartialRoBinary} of an Office blip, with the blip's flag. */
public class MSPartialRoBinary extends PartialRoBinary implements FlaggedBinary {

	private int flag;

	public MSPartialRoBinary(RoBinary parent, int offset, int length) {
		super(parent, offset, length);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
