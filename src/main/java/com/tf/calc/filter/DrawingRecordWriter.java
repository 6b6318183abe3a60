/*
 * Splits a sheet's drawing container into byte pieces for the .xls writer. writeDgContainer gives
 * the opening, up to the shape group's header; writeSpContainer gives each shape container without
 * a trailing client text box; writeAtom gives that text box. Because each header is taken from the
 * full record, it keeps the length of everything the record contains, even when its contents are
 * written separately.
 */
package com.tf.calc.filter;

import com.tf.spreadsheet.filter.ConversionException;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.thinkfree.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes drawing records as bytes for the .xls writer, whose MSODRAWING records carry a sheet's
 * drawing in pieces: the drawing container's opening (its header, the records before the shapes and
 * the shape group's header), then one shape container per record, each followed by its OBJ record.
 * Every header gives its record's whole length, so the pieces read back as one drawing.
 */
public class DrawingRecordWriter {

	/** the header of a record: version/instance, type and length */
	private static final int HEADER_SIZE = 8;

	private final DocumentSession session;

	public DrawingRecordWriter(DocumentSession session) {
		this.session = session;
	}

	public final DocumentSession getDocumentSession() {
		return session;
	}

	/**
	 * Writes the record whole: its header, then its children or data.
	 */
	public void writeContainer(OutputStream out, MContainer container) {
		try {
			// An IOException becomes a ConversionException with code 2, as in writeRecordHeader.
			container.write(out);
		} catch (IOException e) {
			throw new ConversionException(2, e.getMessage(), e);
		}
	}

	/**
	 * Writes only the record's header, with the length of all it holds.
	 */
	public void writeRecordHeader(OutputStream out, MRecord record) {
		try {
			// The whole record is serialized and only its first 8 bytes, the header, are written,
			// so the length field still counts all the children.
			out.write(record.toByteArray(), 0, HEADER_SIZE);
		} catch (IOException e) {
			throw new ConversionException(2, e.getMessage(), e);
		}
	}

	/**
	 * The opening of a sheet's drawing container: its header, its records up to the shape group
	 * container (0xF003) whole, and that container's header; the shapes follow in their own records.
	 */
	public byte[] writeDgContainer(MContainer dgContainer) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeRecordHeader(out, dgContainer);
			for (int i = 0; i < dgContainer.getChildCount(); i++) {
				MRecord child = dgContainer.getChild(i);
				// 61443 is 0xF003. Neither it nor the children after it are written here, and a
				// container without such a child has every child written whole.
				if (child.getType() == 61443) {
					writeRecordHeader(out, child);
					break;
				}
				child.write(out);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A shape container: its header (with the length of all it holds) and its records, but for a
	 * client text box at its end, which follows in a record of its own after the shape's OBJ
	 * (writeAtom).
	 */
	public byte[] writeSpContainer(MContainer spContainer) {
		byte[] bytes = spContainer.toByteArray();
		int count = spContainer.getChildCount();
		MRecord last = count == 0 ? null : spContainer.getChild(count - 1);
		// Only a trailing client text box is cut. Example: a 100-byte container whose last child
		// is 20 bytes gives its first 80 bytes, and its header's length is left unchanged.
		if (last != null && last.getType() == 0xF00D) {
			return java.util.Arrays.copyOf(bytes, bytes.length - last.toByteArray().length);
		}
		return bytes;
	}

	/**
	 * An atom whole (the client text box's, written before its TXO record).
	 */
	public byte[] writeAtom(MAtom atom) {
		return atom.toByteArray();
	}
}
