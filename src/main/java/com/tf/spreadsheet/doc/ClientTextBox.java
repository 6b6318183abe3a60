/*
 * Holds a shape's text with its font runs and layout in public fields that readers fill in and
 * writers read. getOptions packs the alignments into the flag word of the binary text record.
 * clone makes a copy that shares no run objects, and equals and hashCode compare boxes by content.
 */
package com.tf.spreadsheet.doc;

import com.tf.drawing.ClientTextbox;
import com.tf.spreadsheet.doc.text.ShortPair;

import java.util.Arrays;

/**
 * The text a sheet keeps for a shape (a text box or a comment): the text, its font runs (each
 * the offset where it starts, in column, and the book's font index, in format) and the text's
 * horizontal and vertical alignment; flags and orientation as the binary files keep them; its
 * position, width and fill.
 */
public class ClientTextBox implements ClientTextbox {

	public String text;
	public ShortPair[] runs;
	public int horizontalAlignment;
	public int verticalAlignment;
	public int flags;
	public int orientation;
	/** where the text box stands and how wide it is, and its fill, carried from box to box as the text changes */
	public int left;
	public int top;
	public int width;
	public int fill;

	public ClientTextBox() {
	}

	public ClientTextBox(String _text, ShortPair[] _runs) {
		text = _text;
		runs = _runs;
	}

	/**
	 * The text options as the .xls TXO record keeps them: the flags with the horizontal alignment
	 * in bits 1-3 (left 1, centre 2, right 3) and the vertical in bits 4-6 (top 1, centre 2,
	 * bottom 3).
	 */
	public short getOptions() {
		// Only the two constants checked map to 2 and 3; any other value, 0 included, becomes 1.
		int h = horizontalAlignment == 16777216 ? 2 : (horizontalAlignment == 33554432 ? 3 : 1);
		int v = verticalAlignment == 524288 ? 2 : (verticalAlignment == 1048576 ? 3 : 1);
		// Bits 1 to 6 (mask 0x7E) are cleared first so that old alignment bits in flags do not mix
		// with the new ones. With flags 0, centre and bottom give (2 << 1) | (3 << 4) = 0x34.
		return (short) ((flags & ~0x7E) | (h << 1) | (v << 4));
	}

	/**
	 * A copy with copies of the runs, so that changing the copy leaves this box as it is.
	 */
	@Override
	public Object clone() {
		// The text is shared, which is harmless for an immutable String. Each run is rebuilt, so
		// edits to the copy's runs never reach this box.
		ClientTextBox copy = new ClientTextBox(text, null);
		if (runs != null) {
			copy.runs = new ShortPair[runs.length];
			for (int i = 0; i < runs.length; i++) {
				copy.runs[i] = new ShortPair(runs[i].column, runs[i].span, runs[i].format);
			}
		}
		copy.horizontalAlignment = horizontalAlignment;
		copy.verticalAlignment = verticalAlignment;
		copy.flags = flags;
		copy.orientation = orientation;
		copy.left = left;
		copy.top = top;
		copy.width = width;
		copy.fill = fill;
		return copy;
	}

	/**
	 * Equal when text, alignments and runs (offset and font) are the same.
	 */
	@Override
	public boolean equals(Object _obj) {
		if (!(_obj instanceof ClientTextBox)) {
			return false;
		}
		ClientTextBox other = (ClientTextBox) _obj;
		if (text == null ? other.text != null : !text.equals(other.text)) {
			return false;
		}
		if (horizontalAlignment != other.horizontalAlignment || verticalAlignment != other.verticalAlignment) {
			return false;
		}
		// Position, width and fill are compared too; flags, orientation and the runs' span are
		// not.
		if (left != other.left || top != other.top || width != other.width || fill != other.fill) {
			return false;
		}
		int count = runs == null ? 0 : runs.length;
		if (count != (other.runs == null ? 0 : other.runs.length)) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			if (runs[i].column != other.runs[i].column || runs[i].format != other.runs[i].format) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only fields that equals also compares, so equal boxes hash alike.
		return Arrays.hashCode(new int[] { text == null ? 0 : text.hashCode(), horizontalAlignment, verticalAlignment });
	}
}
