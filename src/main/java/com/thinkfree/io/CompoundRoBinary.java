/*
 * Presents two RoBinary objects as one run of bytes, the first's before the second's.
 */
package com.thinkfree.io;

/** Two {@link RoBinary}s one after the other. */
public class CompoundRoBinary extends RoBinary {

	private final RoBinary first;
	private final RoBinary second;

	public CompoundRoBinary(RoBinary first, RoBinary second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public int byteAt(int index) {
		int n = first.getSize();
		// With a 10-byte first part, index 12 reads byte 2 of the second.
		return index < n ? first.byteAt(index) : second.byteAt(index - n);
	}

	@Override
	public int getSize() {
		return first.getSize() + second.getSize();
	}

	@Override
	protected void release() {
		// Releasing the compound disposes both parts, so it owns them.
		first.dispose();
		second.dispose();
	}
}
