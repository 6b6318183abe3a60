/*
 * Counts visited cells. When isSingle is true every cell counts; otherwise only numeric cells
 * count, so a range holding only text leaves count at zero.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CVCell;
import com.tf.spreadsheet.doc.func.CellVisitor;

final class CountIfAccumulator implements CellVisitor {
	int count;
	
	@Override
	public final void visit(boolean isSingle, CVCell cell) {
		if (isSingle) {
			count++;
		} else {
			if(cell.isNumeric()) {
				count++;
			}
        }
	}
	
	@Override
	public final byte getReferenceFlags() {
		return 124;
	}
    
    private CountIfAccumulator(){
		count = 0;
	}
}
