/*
 * Maps colour indexes between a file's numbering and the book's palette, and the book's cell
 * formats to file XF indexes. The BIFF7 flag is kept for the caller; the static maps do not use
 * it.
 */
package com.tf.spreadsheet.filter;

/**
 * Conversions between the formats of the files and the book's: colours. The files (BIFF, and
 * xlsx's indexed colours) number their colours 0-7 for the fixed colours, 8-63 for the palette,
 * 64 for the system's window text (automatic) and 65 for its window background; the book's
 * palette has the file palette's colours at 0-55, automatic at 56 and the window background at
 * 57.
 */
public class FormatManager {

	/** the file is BIFF7 (Excel 5/95) */
	public final boolean biff7;

	public FormatManager(boolean _biff7) {
		biff7 = _biff7;
	}

	/**
	 * The book's palette index for a colour index of a file.
	 */
	public static byte toColorIndex(int _fileIndex) {
		// The fixed colours 0-7 keep their indexes.
		if (_fileIndex >= 0 && _fileIndex < 8) {
			return (byte) _fileIndex;
		}
		// The palette 8-63 becomes 0-55, and 64 and 65 become 56 and 57.
		if (_fileIndex >= 8 && _fileIndex <= 65) {
			return (byte) (_fileIndex - 8);
		}
		// Anything else, negatives included, becomes 56 (automatic).
		return 56;
	}

	/**
	 * The file's colour index for a palette index of the book.
	 */
	public static int toIndexedColor(int _bookIndex) {
		// Book 0 becomes 8, 55 becomes 63, 56 becomes 64 and 57 becomes 65; any index outside 0-57
		// becomes 64.
		return _bookIndex >= 0 && _bookIndex <= 57 ? _bookIndex + 8 : 64;
	}

	/**
	 * The file's XF index for a cell format of the book: the book's default format is the
	 * file's default cell XF 15, the others follow the built-in style XFs (16-20).
	 */
	public static short toXfIndex(int _bookIndex) {
		// Book format 0, or a negative one, is XF 15; format 1 is 21 and format 5 is 25.
		return (short) (_bookIndex <= 0 ? 15 : _bookIndex + 20);
	}
}
