/*
 * Writes a DXFN for a DifferentialFormat. write builds the flag word and then the optional number,
 * font and fill blocks. size must count exactly those bytes, because DXFN12WriteRecord writes it
 * as the length in front of them. Only the number format, font colour, bold, italic, strikeout,
 * underline and fill colour are carried; every other property stays marked as not set.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.doc.format.DifferentialFormat;
import com.tf.spreadsheet.filter.BaseRecordWriter;
import com.tf.spreadsheet.filter.FormatManager;

/**
 * Writes a differential format as the DXFN structure of a CF record ([MS-XLS] DXFN): the flags
 * that mark each property not set ("ninch") and which blocks follow, then the number format
 * (DXFNumIFmt), font (DXFFntD) and fill (DXFPat) blocks the format sets. A null format sets
 * nothing.
 */
class DXFNWriteRecord {

	/** every property not set: alignment, protection, borders, fill, number format, font index */
	private static final int ALL_NINCH = 0x003FFFFF;
	/**
	 * These bits announce which blocks follow: number format, font, fill.
	 */
	private static final int ATR_NUM = 0x02000000;
	private static final int ATR_FNT = 0x04000000;
	private static final int ATR_PAT = 0x20000000;
	/** fls, icvForeground and icvBackground not set */
	private static final int PAT_NINCH = 0x00070000;
	/**
	 * The number format's not-set bit, cleared when a format id is written.
	 */
	private static final int NUM_NINCH = 0x00080000;

	protected final BaseRecordWriter writer;

	DXFNWriteRecord(BaseRecordWriter _writer) {
		writer = _writer;
	}

	/** The size in bytes of the DXFN structure of the format. */
	int size(DifferentialFormat dxf) {
		// Example: the flags alone are 6 bytes, 8 with a number format, 124 with a font, 128 with
		// a font and fill, and 130 with all three.
		int size = 6;
		if (dxf != null) {
			if (dxf.has(DifferentialFormat.NUMBER_FORMAT)) {
				size += 2;
			}
			if (hasFont(dxf)) {
				size += 118;
			}
			if (dxf.has(DifferentialFormat.FILL_COLOR)) {
				size += 4;
			}
		}
		return size;
	}

	void write(DifferentialFormat dxf) {
		int flags = ALL_NINCH;
		boolean num = dxf != null && dxf.has(DifferentialFormat.NUMBER_FORMAT);
		boolean font = dxf != null && hasFont(dxf);
		boolean fill = dxf != null && dxf.has(DifferentialFormat.FILL_COLOR);
		if (num) {
			// Example: a number format alone gives (0x003FFFFF & ~0x00080000) | 0x02000000 =
			// 0x0237FFFF.
			flags = (flags & ~NUM_NINCH) | ATR_NUM;
		}
		if (font) {
			// A font only adds its block bit; which font properties are set is told inside the
			// font block.
			flags |= ATR_FNT;
		}
		if (fill) {
			flags = (flags & ~PAT_NINCH) | ATR_PAT;
		}
		writer.write(flags);
		// fZeroInited and the bit Excel always sets
		writer.write((short) 0x8002);
		if (num) {
			// DXFNumIFmt: unused byte, format id
			writer.write((byte) 0);
			writer.write((byte) intValue(dxf.get(DifferentialFormat.NUMBER_FORMAT)));
		}
		if (font) {
			writeFont(dxf);
		}
		if (fill) {
			int color = FormatManager.toIndexedColor(intValue(dxf.get(DifferentialFormat.FILL_COLOR))) & 0x7F;
			// solid pattern (fls 1 in bits 10-15); a rule's solid fill shows its background colour
			writer.write((short) (1 << 10));
			// The indexed colour keeps 7 bits and goes into both 7-bit fields: index 10 gives 10 |
			// 10 << 7 = 1290.
			writer.write((short) (color | (color << 7)));
		}
	}

	private static boolean hasFont(DifferentialFormat dxf) {
		return dxf.has(DifferentialFormat.FONT_COLOR) || dxf.has(DifferentialFormat.BOLD)
				|| dxf.has(DifferentialFormat.ITALIC) || dxf.has(DifferentialFormat.STRIKEOUT)
				|| dxf.has(DifferentialFormat.UNDERLINE);
	}

	private static int intValue(Object value) {
		// Values must be Numbers; anything else throws ClassCastException.
		return ((Number) value).intValue();
	}

	private static boolean isSet(DifferentialFormat dxf, int key) {
		// A property that is present but not TRUE counts as off, while has() still reports it, so
		// it is written as explicitly off.
		return Boolean.TRUE.equals(dxf.get(key));
	}

	/** DXFFntD: 118 bytes, the properties not set marked in tsNinch and the f*Ninch fields */
	private void writeFont(DifferentialFormat dxf) {
		// no font name: cchFont 0 and 63 unused bytes
		writer.skip(64, 0);
		// stxp: height not set, ts (italic bit 1, strikeout bit 7), weight, no escapement, underline
		writer.write(-1);
		int ts = (isSet(dxf, DifferentialFormat.ITALIC) ? 0x02 : 0) | (isSet(dxf, DifferentialFormat.STRIKEOUT) ? 0x80 : 0);
		writer.write(ts);
		writer.write((short) (isSet(dxf, DifferentialFormat.BOLD) ? 700 : 400));
		writer.write((short) 0);
		writer.write((byte) (dxf.has(DifferentialFormat.UNDERLINE) ? intValue(dxf.get(DifferentialFormat.UNDERLINE)) : 0));
		writer.skip(3, 0);
		// icvFore: -1 when not set
		writer.write(dxf.has(DifferentialFormat.FONT_COLOR)
				? FormatManager.toIndexedColor(intValue(dxf.get(DifferentialFormat.FONT_COLOR))) : -1);
		writer.write(0);
		// A bit is set here when the property is absent, so italic present as false gives 0 in
		// both ts and tsNinch.
		int tsNinch = (dxf.has(DifferentialFormat.ITALIC) ? 0 : 0x02) | (dxf.has(DifferentialFormat.STRIKEOUT) ? 0 : 0x80);
		writer.write(tsNinch);
		// escapement, underline, weight: 1 when not set
		writer.write(1);
		writer.write(dxf.has(DifferentialFormat.UNDERLINE) ? 0 : 1);
		writer.write(dxf.has(DifferentialFormat.BOLD) ? 0 : 1);
		// unused2, ich, cch, iFnt as Excel writes them
		writer.write(1);
		writer.write(0);
		writer.write(0x7FFFFFFF);
		writer.write((short) 1);
	}
}
