/*
 * Maps index i of the range to offset + i of the parent at each call, so no bytes are copied and
 * every read depends on the parent.
 */
package com.thinkfree.io;

/** A range of another {@link RoBinary}. */
public class PartialRoBinary extends RoBinary {

	protected final RoBinary parent;
	protected final int offset;
	protected final int length;

	public PartialRoBinary(RoBinary parent, int offset, int length) {
		this.parent = parent;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public int byteAt(int index) {
		// The check against length keeps reads inside the range even when the parent has more
		// bytes: with offset 100 and length 10, index 10 is rejected although parent byte 110
		// exists.
		if (index < 0 || index >= length) {
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
		return parent.byteAt(offset + index);
	}

	@Override
	public int getSize() {
		return length;
	}

	@Override
	public byte[] getBytes(int off, int len) {
		return parent.getBytes(offset + off, len);
	}
}
