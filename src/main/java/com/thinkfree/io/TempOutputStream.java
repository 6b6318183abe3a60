/*
 * An in-memory output stream whose toBinary wraps a copy of the bytes written so far, so later
 * writes do not change a binary already made.
 */
package com.thinkfree.io;

import java.io.ByteArrayOutputStream;

/**
 * An output stream that a {@link DocumentSession} hands out for data written in parts (records
 * of a file being saved); when closed, its bytes become a {@link RoBinary}.
 */
public class TempOutputStream extends ByteArrayOutputStream {

	public ByteArrayRoBinary toBinary() {
		return RoBinary.wrap(toByteArray());
	}
}
