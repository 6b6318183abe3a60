/*
 * Static writers of pieces shared by newer .xls records: the future-record header, conditional
 * formatting thresholds and colours.
 */
package com.tf.calc.filter.xls;

import com.tf.cvcalc.doc.CFValueObject;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.BaseRecordWriter;
import com.tf.spreadsheet.filter.biff.BiffRecordWriter;
import com.tf.spreadsheet.filter.biff.FormulaExporter;

/**
 * Pieces the .xls writer's newer records share.
 */
final class RecordUtil {

	private RecordUtil() {
	}

	/**
	 * The header that starts a future record (one added after BIFF8 was first out): its own record
	 * type, its flags (bit 0: a range follows) and the range it applies to as first row, last row,
	 * first column and last column; 8 zero bytes when there is none.
	 */
	static void writeFutureRecord(BaseRecordWriter writer, int recordType, int flags, CellRange range) {
		writer.write((short) recordType);
		writer.write((short) flags);
		// Without a range, two int zeros give the 8 zero bytes in its place.
		if (range != null) {
			writer.write((short) range.firstRow);
			writer.write((short) range.lastRow);
			writer.write(range.firstCol);
			writer.write(range.lastCol);
		} else {
			writer.write(0);
			writer.write(0);
		}
	}

	/**
	 * A threshold as a CFVO: its type, its formula (size and tokens, exported for the file as
	 * BIFF8, the only version with these records) and, for a number, percent or percentile
	 * without formula, the number.
	 */
	static void writeCFValueObject(BiffRecordWriter writer, CFValueObject cfvo) {
		writer.write((byte) cfvo.type);
		// With a formula, only the exported bytes follow the type. Without one, a zero formula
		// size is written, and a number follows only for types 1, 4 and 5.
		if (cfvo.formula != null) {
			// the exported formula starts with its size
			byte[] fmla = new FormulaExporter(false, writer.getBook()).export(cfvo.formula);
			writer.write(fmla);
		} else {
			writer.write((short) 0);
			if (cfvo.type == 1 || cfvo.type == 4 || cfvo.type == 5) {
				writer.write(cfvo.value);
			}
		}
	}

	/**
	 * An ARGB colour as a CFColor: type 2 (RGB), red, green, blue and a reserved byte, no tint.
	 */
	static void writeCFColor(BaseRecordWriter writer, int color) {
		writer.write(2);
		// Example: 0xFF336699 writes 0x33, 0x66 and 0x99; the top byte is dropped.
		writer.write((byte) (color >> 16));
		writer.write((byte) (color >> 8));
		writer.write((byte) color);
		writer.write((byte) 0);
		// The tint written last is always 0.0.
		writer.write(0.0);
	}
}
