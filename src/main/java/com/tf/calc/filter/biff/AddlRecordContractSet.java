/*
 * Holds a class number and reads over SXADDL record bodies, keeping nothing of them.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * The reader of the SXADDL records of one class (sxc: a pivot table view, a field, a cache
 * ...), each record one piece of the class's information by its type (sxd). The model keeps
 * none of these additions (Excel 2000 and later: versions, names of calculated items,
 * autoformat and conditional-format details): the piece is read over.
 */
public class AddlRecordContractSet {

	/** the class the records belong to */
	public final short sxc;

	public AddlRecordContractSet(short _sxc) {
		sxc = _sxc;
	}

	/**
	 * Reads the rest of the record, the piece of type sxd.
	 */
	public void parse(short sxd, BiffReader reader) {
		// sxd is not used: whatever the type, the reader moves past the bytes left between its
		// position and the record's end.
		reader.skip(reader.getRecordLength() - reader.getPos());
	}
}
