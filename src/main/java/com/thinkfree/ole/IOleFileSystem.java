/*
 * A compound file whose entries are all reached from its root storage.
 */
package com.thinkfree.ole;

/** An OLE2 compound file. */
public interface IOleFileSystem {

	StorageEntry getRoot();
}
