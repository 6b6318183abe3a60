/*
 * Builds a tiny .ppt stream by hand: a document record followed by one slide record. A
 * PersistDirectory with entries pointing at those records by offset and size is set up around it.
 * SlideTextExtractor.extractSlideTexts walks the directory and adds one TextElement per slide to a
 * SimpleShowDocument, whose type and text the test checks.
 */
package com.tf.show.filter.binary.anim;

import static org.junit.Assert.assertEquals;

import com.tf.show.extra.simple.SimpleShowDocument;
import com.tf.show.extra.simple.TextElement;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * The text search's index of a .ppt: each slide's texts from the slide list, read through the
 * persist directory, as one element under the slide's id.
 */
public class SlideTextExtractorTest {

	/**
	 * Writes an 8-byte little-endian header (verInstance, type, body length) before the bodies;
	 * record(0, 3999, ints(0)) is 12 bytes with a length field of 4.
	 */
	private static byte[] record(int verInstance, int type, byte[]... bodies) {
		int length = 0;
		for (byte[] body : bodies) {
			length += body.length;
		}
		ByteBuffer b = ByteBuffer.allocate(8 + length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) verInstance).putShort((short) type).putInt(length);
		for (byte[] body : bodies) {
			b.put(body);
		}
		return b.array();
	}

	private static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putInt(v);
		}
		return b.array();
	}

	private static PersistEntry entry(int persistId, int type, int offset, int size) {
		PersistEntry entry = new PersistEntry();
		entry.persistId = persistId;
		entry.type = type;
		entry.offset = offset;
		entry.size = size;
		return entry;
	}

	@Test
	public void slideTextsIndexedUnderTheSlideId() {
		// The slide list (4080) holds a persist atom. Its first int, 7, matches the persist id of
		// the slide entry below, and its fourth, 256, is the type the element must carry. The
		// texts follow it: "Hi" as two-byte little-endian characters in a 4000 record, and "a<b"
		// at one byte per character in a 4008 record.
		byte[] document = record(0xF, 1000, record(0xF, 4080, record(0, 1011, ints(7, 4, 1, 256, 0)), record(0, 3999, ints(0)),
			record(0, 4000, new byte[] { 'H', 0, 'i', 0 }), record(0, 3999, ints(1)), record(0, 4008, new byte[] { 'a', '<', 'b' })));
		byte[] slide = record(0xF, 1006, record(0x2, 1007, new byte[24]));
		// The slide record follows the document record, so its offset is document.length.
		byte[] stream = ByteBuffer.allocate(document.length + slide.length).put(document).put(slide).array();
		PersistDirectory directory = new PersistDirectory(null);
		directory.mainBinary = com.thinkfree.io.RoBinary.wrap(stream);
		directory.entries.add(entry(1, 1000, 0, document.length));
		directory.entries.add(entry(7, 1006, document.length, slide.length));
		SimpleShowDocument index = new SimpleShowDocument();

		SlideTextExtractor.extractSlideTexts(directory, index);

		assertEquals(1, index.getElementCount());
		TextElement element = (TextElement) index.getElement(0);
		assertEquals(256, element.type);
		// markup characters become spaces; a space follows each text
		assertEquals("Hi a b ", element.text.toString());
	}
}
