/*
 * Gives a storage's child names, looks up a child by name, and returns the storage's 16-byte class
 * id.
 */
package com.thinkfree.ole;

/** A storage of an OLE2 compound file: named entries and a class id. */
public interface StorageEntry extends Entry {

	String[] getEntryNames();

	/** The entry of the name, or null if there is none. */
	Entry getEntry(String name);

	/** The class id (16 bytes) of the application that owns the storage. */
	byte[] getCLSID();
}
