/*
 * Puts the DXFN12 size prefix in front of DXFNWriteRecord's output.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.doc.format.DifferentialFormat;
import com.tf.spreadsheet.filter.BaseRecordWriter;

/**
 * Writes a differential format as the DXFN12 structure of CF12 and CFEX records ([MS-XLS]
 * DXFN12): the size of the DXFN that follows; a format that sets nothing is a zero size and two
 * reserved bytes.
 */
class DXFN12WriteRecord extends DXFNWriteRecord {

	DXFN12WriteRecord(BaseRecordWriter _writer) {
		super(_writer);
	}

	@Override
	void write(DifferentialFormat dxf) {
		// An empty format writes an int 0 and a short 0, six bytes, in place of a DXFN; otherwise
		// the size from size() comes before the same bytes that write() puts out.
		if (dxf == null || dxf.getPropertyCount() == 0) {
			writer.write(0);
			writer.write((short) 0);
			return;
		}
		writer.write(size(dxf));
		super.write(dxf);
	}
}
