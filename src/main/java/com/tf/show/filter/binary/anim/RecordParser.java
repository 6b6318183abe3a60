/*
 * Buffers the whole stream in memory, then hands the bytes to BinaryRecordFactory, which reads the
 * record at offset 0 together with its children.
 */
package com.tf.show.filter.binary.anim;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;
import com.tf.drawing.filter.MRecord;
import com.tf.show.filter.binary.util.BinaryRecordFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the record (and the records inside it) at the start of a persist object's bytes.
 */
final class RecordParser {

	private final InputStream stream;

	RecordParser(InputStream stream, RoBinary binary, DocumentSession session) {
		this.stream = stream;
	}

	MRecord parse() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		IOUtils.copy(stream, bytes);
		// Fewer than 8 bytes cannot hold even a record header, so an empty or truncated stream
		// raises an IOException instead of returning a record.
		if (bytes.size() < 8) {
			throw new IOException("No record: " + bytes.size() + " bytes");
		}
		return BinaryRecordFactory.read(bytes.toByteArray(), 0);
	}
}
