/*
 * Static helpers for the Escher byte layout. They write little-endian shorts and ints to byte
 * streams, or one byte per char to Writers, and provide the inverse conversions for parsing.
 * computeLength fills in record lengths, and compress deflates metafile pictures for a blip.
 * Failures in the helpers that declare no IOException surface as UncheckedIOException.
 */
package com.tf.drawing.filter;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes Escher records and their little-endian numbers, and makes new records by type.
 */
public final class BinaryWriter {

	private BinaryWriter() {
	}

	/** A new, empty record of the type. */
	public static MRecord createRecord(int type, DocumentSession session) {
		return RecordFactory.create(type, session);
	}

	/** Sets the lengths of the container and the containers in it from what they hold. */
	public static long computeLength(MContainer container) {
		long length = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			MRecord child = container.getChild(i);
			long childLength;
			if (child instanceof MContainer) {
				childLength = computeLength((MContainer) child);
			} else {
				// An atom's length is the size of its encoded body, so toData runs here just to
				// measure it.
				childLength = ((MAtom) child).toData().length;
				child.setLength(childLength);
			}
			// Each child adds its 8-byte header plus its body: a container holding atoms of 4 and
			// 10 bytes gets (8 + 4) + (8 + 10) = 30.
			length += 8 + childLength;
		}
		container.setLength(length);
		return length;
	}

	public static void writeShort(OutputStream out, int v) throws IOException {
		out.write(v & 0xff);
		// Only the low 16 bits are written, low byte first, so 0x1234 goes out as 0x34 then 0x12.
		out.write((v >>> 8) & 0xff);
	}

	public static void writeInt(OutputStream out, int v) throws IOException {
		writeShort(out, v);
		writeShort(out, v >>> 16);
	}

	/** Writes the short as two chars, one byte each. */
	/** Writes an unsigned 4-byte value, little-endian; a failing stream throws UncheckedIOException. */
	public static void writeUInt4(OutputStream out, int v) {
		try {
			writeInt(out, v);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** Writes each character as a little-endian 2-byte unit; a failing stream throws UncheckedIOException. */
	public static void writeChars(OutputStream out, char[] chars) {
		try {
			for (int i = 0; i < chars.length; i++) {
				writeShort(out, chars[i]);
			}
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	public static void writeShort(Writer out, int v) {
		try {
			// Each byte goes out as one char with a value of 0..255, so the Writer's own encoding
			// decides which bytes finally appear.
			out.write(v & 0xff);
			out.write((v >>> 8) & 0xff);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the int as four chars, one byte each. */
	public static void writeInt(Writer out, int v) {
		writeShort(out, v);
		writeShort(out, v >>> 16);
	}

	/** Writes the low four bytes of the value (a PPT "long"), little-endian, one char each. */
	public static void writeLong(Writer out, long v) {
		writeInt(out, (int) v);
	}

	/** The little-endian short of two bytes. */
	public static short toShort(int b0, int b1) {
		// Masking each byte to 0..255 before shifting stops sign extension: bytes 0xFF and 0x7F
		// give 0x7FFF, not -1.
		return (short) ((b0 & 0xff) | (b1 & 0xff) << 8);
	}

	/** The little-endian int of four bytes. */
	public static int toInt(int b0, int b1, int b2, int b3) {
		return (b0 & 0xff) | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | (b3 & 0xff) << 24;
	}

	/**
	 * The picture as a blip stores it: metafiles (WMF 2, EMF 7, PICT 8 and 10) deflated (zlib),
	 * into a temporary file of the session when there is one; other pictures as they are.
	 */
	public static RoBinary compress(RoBinary data, int blipType, DocumentSession session) {
		switch (blipType) {
		case 2:
		case 7:
		case 8:
		case 10:
			break;
		default:
			return data;
		}
		try {
			// The capacity is only a starting guess of half the input size, and the buffer grows
			// as needed.
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(data.getSize() / 2 + 16);
			DeflaterOutputStream out = new DeflaterOutputStream(bytes);
			data.writeTo(out);
			// close finishes the deflater, so the final block and the zlib checksum are in the
			// buffer before it is read.
			out.close();
			java.io.InputStream in = new java.io.ByteArrayInputStream(bytes.toByteArray());
			return RoBinary.create(in, session, ".blip");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
