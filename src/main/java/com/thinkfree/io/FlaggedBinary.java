/*
 * Declares a settable int flag for a binary; MSByteArrayRoBinary and MSPartialRoBinary keep it in
 * a plain field.
 */
package com.thinkfree.io;

/** A binary that carries the flag byte of the record it was read from. */
public interface FlaggedBinary {

	int getFlag();

	void setFlag(int flag);
}
