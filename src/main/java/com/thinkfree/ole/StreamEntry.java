/*
 * Gives a stream's content either as a RoBinary or as a fresh InputStream whose opening can fail.
 */
package com.thinkfree.ole;

import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

/** A stream of an OLE2 compound file. */
public interface StreamEntry extends Entry {

	/** The stream's bytes. */
	RoBinary getBinary();

	InputStream createInputStream() throws IOException;
}
