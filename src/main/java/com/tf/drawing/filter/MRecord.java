/*
 * Base of all Escher records: a header plus a body that subclasses write. write serializes the
 * body first, so the header's length always matches the bytes that follow it.
 */
package com.tf.drawing.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * An Escher record: its header and its body, an atom's bytes or a container's records.
 */
public abstract class MRecord implements Serializable, Cloneable {
	private MHeader header;

	protected MRecord(MHeader header) {
		this.header = header;
	}

	public MHeader getHeader() {
		return header;
	}

	public int getType() {
		return header.getType();
	}

	/** The record's instance, the 12 bits after the version. */
	public int getInstance() {
		return header.getInstance();
	}

	/** The record's type, as its header holds it. */
	public int getRecordType() {
		return header.getType();
	}

	public long getLength() {
		return header.getLength();
	}

	public void setLength(long length) {
		header.setLength(length);
	}

	public void setVersionAndInstance(int version, int instance) {
		header.setVersion(version);
		header.setInstance(instance);
	}

	/** Writes the body (without the header). */
	protected abstract void writeBody(OutputStream out) throws IOException;

	/** Writes the header, its length set to the body's, then the body. */
	public void write(OutputStream out) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeBody(body);
		// Buffering the body lets the header, which is written first, carry its exact length; as a
		// side effect, this record's stored length is updated.
		setLength(body.size());
		header.write(out);
		body.writeTo(out);
	}

	/** The record as bytes, header first. */
	public byte[] toByteArray() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			write(out);
		} catch (IOException e) {
			// Writing into a ByteArrayOutputStream does not itself fail, so an IOException here
			// comes from writeBody and is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
