/*
 * Extends a readable compound file with adding property-set streams to the root and writing the
 * whole file to an output stream.
 */
package com.thinkfree.ole;

import java.io.IOException;
import java.io.OutputStream;

/** An OLE2 compound file being written. */
public interface WritableOleFileSystem extends IOleFileSystem {

	/** Adds a property set stream (summary information ...) to the root. */
	void addPropertySet(String name, PropertySet set);

	void writeTo(OutputStream out) throws IOException;
}
