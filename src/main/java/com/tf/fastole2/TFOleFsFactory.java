/*
 * Opens a read-only binary as an OLE2 compound file system through Apache POI.
 */
package com.tf.fastole2;

import com.tf.ole2.PoiOleFileSystem;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.IOleFileSystem;
import com.thinkfree.ole.IOleFileSystemFactory;

import java.io.IOException;
import java.io.InputStream;

/** Opens OLE2 compound files for reading, through Apache POI. */
public class TFOleFsFactory implements IOleFileSystemFactory {

	public IOleFileSystem openFileSystem(RoBinary binary, DocumentSession session) throws IOException {
		InputStream in = binary.getInputStream();
		try {
			return new PoiOleFileSystem(in);
		} finally {
			in.close();
		}
	}
}
