/*
 * Counts every cell handed to visit, whatever its value or the last-cell flag, adding one to
 * count, which starts at zero.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.func.CellVisitor;

final class CountAccumulator implements CellVisitor {
	int count;
    
	
	@Override
	public final void visit(boolean isLastCell, CVCell cell) {
		count++;		
	}

	@Override
	public final byte getReferenceFlags() {
		return 4;
	}
	
    private CountAccumulator(){
		count = 0;
	}
}
