/*
 * Opens a compound file over a RoBinary within a DocumentSession, reporting failure as
 * IOException.
 */
package com.thinkfree.ole;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;

/** Opens OLE2 compound files for reading. */
public interface IOleFileSystemFactory {

	IOleFileSystem openFileSystem(RoBinary binary, DocumentSession session) throws IOException;
}
