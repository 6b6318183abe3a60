/*
 * Adapts Apache POI's POIFSFileSystem to the WritableOleFileSystem interface. Each getRoot call
 * wraps POI's root directory in a new PoiStorageEntry. Property sets are written as streams
 * directly under the root. writeTo serialises the whole compound file, including everything added
 * through the entries.
 */
package com.tf.ole2;

import com.thinkfree.ole.PropertySet;
import com.thinkfree.ole.StorageEntry;
import com.thinkfree.ole.WritableOleFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/** An OLE2 compound file read and written by Apache POI. */
public class PoiOleFileSystem implements WritableOleFileSystem {

	private final POIFSFileSystem fs;

	/** A new empty compound file. */
	public PoiOleFileSystem() {
		fs = new POIFSFileSystem();
	}

	/** The compound file of the stream. */
	public PoiOleFileSystem(InputStream in) throws IOException {
		fs = new POIFSFileSystem(in);
	}

	public StorageEntry getRoot() {
		return new PoiStorageEntry(fs.getRoot());
	}

	public void addPropertySet(String name, PropertySet set) {
		// Only PoiPropertySet arguments work, because the cast reaches their POI set. I/O failures
		// become UncheckedIOException and POI's refusal to write becomes IllegalStateException, so
		// callers never handle checked exceptions here.
		try {
			((PoiPropertySet) set).set.write(fs.getRoot(), name);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (org.apache.poi.hpsf.WritingNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeTo(OutputStream out) throws IOException {
		fs.writeFilesystem(out);
	}
}
