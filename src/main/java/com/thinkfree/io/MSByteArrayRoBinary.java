/*
 * Pairs an in-memory binary with the FlaggedBinary int flag, which starts at 0 until setFlag is
 * called.
 */
package com.thinkfree.io;

/** A {@link ByteArrayRoBinary} of an Office blip, with the blip's flag. */
public class MSByteArrayRoBinary extends ByteArrayRoBinary implements FlaggedBinary {

	private int flag;

	public MSByteArrayRoBinary(byte[] source) {
		super(source);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
