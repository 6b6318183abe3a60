/*
 * Builds a storage tree: set a class id, add child storages (each returned so it can be filled),
 * add streams from binaries, or copy entries over from another compound file.
 */
package com.thinkfree.ole;

import com.thinkfree.io.RoBinary;

/** A storage of an OLE2 compound file being written. */
public interface WritableStorageEntry extends StorageEntry {

	void setCLSID(byte[] clsid);

	WritableStorageEntry addStorageEntry(String name, byte[] clsid);

	void addStreamEntry(String name, RoBinary data);

	/** Copies a stream of another file into this storage. */
	void copyStreamFrom(StreamEntry stream);

	/** Copies a storage of another file, with all it holds, into this storage. */
	void copyStorageFrom(StorageEntry storage);
}
