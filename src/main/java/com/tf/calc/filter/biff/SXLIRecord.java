/*
 * Decodes raw SXLI bytes into PivotAxisItem objects appended to the given list; each call to parse
 * appends them again.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.pivot.PivotAxisItem;

import java.util.List;

/**
 * The line items of a pivot table's row or column area (SXLI and its CONTINUE records): for each
 * line, its repeat count, item type, largest index, flags and one item index per axis field.
 */
public class SXLIRecord {

	private final byte[] bytes;
	private final List items;
	private final int fieldCount;
	private final int lineCount;

	public SXLIRecord(byte[] _bytes, List _items, int _fieldCount, int _lineCount) {
		bytes = _bytes;
		items = _items;
		fieldCount = _fieldCount;
		lineCount = _lineCount;
	}

	/**
	 * Adds a PivotAxisItem per line to the list; stops where the bytes end.
	 */
	public void parse() {
		int pos = 0;
		// Each line needs 8 header bytes plus 2 per field; a line that would run past the bytes
		// ends the loop, so a short buffer gives fewer items.
		for (int line = 0; line < lineCount && pos + 8 + fieldCount * 2 <= bytes.length; line++) {
			int repeat = readShort(pos);
			int type = readShort(pos + 2);
			int maxIndex = readShort(pos + 4);
			int flags = readShort(pos + 6);
			pos += 8;
			// values keep the indexes after the repeated ones, as the writers take them
			int kept = Math.min(repeat, fieldCount);
			int[] values = new int[fieldCount - kept];
			for (int f = 0; f < fieldCount; f++, pos += 2) {
				if (f >= kept) {
					values[f - kept] = readShort(pos);
				}
			}
			items.add(new PivotAxisItem(repeat, type, maxIndex, flags, values));
		}
	}

	private int readShort(int _pos) {
		// Unsigned little-endian 16-bit value, 0 to 65535.
		return (bytes[_pos] & 0xFF) | (bytes[_pos + 1] & 0xFF) << 8;
	}
}
