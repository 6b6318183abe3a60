package com.tf.calc.filter.xls;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.BaseRecordWriter;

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
		if (range != null) {
			writer.write((short) range.firstRow);
			writer.write((short) range.lastRow);
			writer.write((short) range.firstCol);
			writer.write((short) range.lastCol);
		} else {
			writer.write(0);
			writer.write(0);
		}
	}
}
