/*
 * Presents a POI document as a read-only stream entry. Each createInputStream call opens a fresh
 * DocumentInputStream, so readers never share a position. getBinary reads the whole document into
 * memory through one of these streams.
 */
package com.tf.ole2;

import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;
import com.thinkfree.ole.StreamEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

/** A stream of an OLE2 compound file, on POI's document entry. */
class PoiStreamEntry implements StreamEntry {

	private final DocumentEntry doc;

	PoiStreamEntry(DocumentEntry doc) {
		this.doc = doc;
	}

	public String getName() {
		return doc.getName();
	}

	public boolean isStream() {
		return true;
	}

	public InputStream createInputStream() throws IOException {
		return new DocumentInputStream(doc);
	}

	public RoBinary getBinary() {
		try {
			InputStream in = createInputStream();
			try {
				// The buffer is sized to the document up front so it need not grow. The input is
				// closed even if copying fails, and I/O errors come out as UncheckedIOException.
				ByteArrayOutputStream out = new ByteArrayOutputStream(doc.getSize());
				IOUtils.copy(in, out);
				return RoBinary.wrap(out.toByteArray());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
