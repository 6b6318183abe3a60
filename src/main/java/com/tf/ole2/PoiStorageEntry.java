/*
 * Presents a POI directory as a writable storage. Lookups wrap each child in a PoiStorageEntry
 * when it is a directory and in a PoiStreamEntry otherwise. The add and copy methods create new
 * children inside the wrapped directory. IOExceptions from POI are rethrown as
 * UncheckedIOException, so none of the interface methods declare them. copyStorageFrom walks
 * another storage depth-first and rebuilds its substorages and streams under this one.
 */
package com.tf.ole2;

import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.Entry;
import com.thinkfree.ole.StorageEntry;
import com.thinkfree.ole.StreamEntry;
import com.thinkfree.ole.WritableStorageEntry;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;

/** A storage of an OLE2 compound file, on POI's directory entry. */
class PoiStorageEntry implements WritableStorageEntry {

	private final DirectoryEntry dir;

	PoiStorageEntry(DirectoryEntry dir) {
		this.dir = dir;
	}

	public String getName() {
		return dir.getName();
	}

	public boolean isStream() {
		return false;
	}

	public String[] getEntryNames() {
		return dir.getEntryNames().toArray(new String[0]);
	}

	public Entry getEntry(String name) {
		org.apache.poi.poifs.filesystem.Entry e;
		// A missing name gives null in two cases: when hasEntry says no, and when the lookup still
		// fails. Any child that is not a directory is treated as a stream.
		if (!dir.hasEntry(name)) {
			return null;
		}
		try {
			e = dir.getEntry(name);
		} catch (FileNotFoundException ex) {
			return null;
		}
		if (e instanceof DirectoryEntry) {
			return new PoiStorageEntry((DirectoryEntry) e);
		}
		return new PoiStreamEntry((DocumentEntry) e);
	}

	public byte[] getCLSID() {
		ClassID id = dir.getStorageClsid();
		// The result is always 16 bytes long; it stays zero-filled when POI reports no class id.
		byte[] clsid = new byte[16];
		if (id != null) {
			id.write(clsid, 0); // in the order the file keeps it
		}
		return clsid;
	}

	public void setCLSID(byte[] clsid) {
		dir.setStorageClsid(new ClassID(clsid, 0));
	}

	public WritableStorageEntry addStorageEntry(String name, byte[] clsid) {
		try {
			DirectoryEntry sub = dir.createDirectory(name);
			// A null clsid leaves the new storage's class id as POI created it.
			if (clsid != null) {
				sub.setStorageClsid(new ClassID(clsid, 0));
			}
			return new PoiStorageEntry(sub);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void addStreamEntry(String name, RoBinary data) {
		try {
			dir.createDocument(name, new ByteArrayInputStream(data.getBytes()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void copyStreamFrom(StreamEntry stream) {
		try {
			// The source stream is closed in finally, even when createDocument throws.
			InputStream in = stream.createInputStream();
			try {
				dir.createDocument(stream.getName(), in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void copyStorageFrom(StorageEntry storage) {
		// The copy takes the source's name and class id. Each nested storage recurses through the
		// copy's own copyStorageFrom, so the tree is rebuilt one level at a time below the new
		// storage.
		WritableStorageEntry copy = addStorageEntry(storage.getName(), storage.getCLSID());
		for (String name : storage.getEntryNames()) {
			Entry e = storage.getEntry(name);
			if (e.isStream()) {
				copy.copyStreamFrom((StreamEntry) e);
			} else {
				copy.copyStorageFrom((StorageEntry) e);
			}
		}
	}
}
