/*
 * A BiffReader over a pivot cache stream whose source can be swapped for bytes already decrypted.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.filter.biff.BiffReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Reads the records of a pivot cache's stream (in the _SX_DB_CUR storage); of an encrypted
 * book, the stream decrypted beforehand.
 */
public class PivotCacheLoader extends BiffReader {

	public PivotCacheLoader(InputStream stream, int bufferSize) {
		super(stream, bufferSize);
	}

	/**
	 * The decrypted bytes of the stream, read in its place; null: the stream is read as it is.
	 */
	public void setDecodeStream(byte[] decoded) {
		if (decoded != null) {
			// The replacement reader keeps the buffer size the loader was made with.
			init(new ByteArrayInputStream(decoded), m_bBuf.length);
		}
	}
}
