/*
 * The common view of compound-file entries: a name, and whether the entry is a stream rather than
 * a storage.
 */
package com.thinkfree.ole;

/** An entry of an OLE2 compound file: a storage (a folder) or a stream. */
public interface Entry {

	String getName();

	boolean isStream();
}
