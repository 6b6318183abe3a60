/*
 * Looks up the filter range once, in the constructor, from the sheet's book and the given index,
 * and hands it to the active area it extends.
 */
package com.tf.calc.doc;

import com.tf.cvcalc.doc.ActiveArea;
import com.tf.cvcalc.doc.SheetModel;

/**
 * The filter range of an editor's sheet read from a file: the range of the sheet's hidden
 * _FilterDatabase name.
 */
public class AutoFilterModelImpl extends ActiveArea {

	public AutoFilterModelImpl(SheetModel _sheet, int _sheetIndex) {
		super(_sheet, findFilterRange(_sheet.getBook(), _sheetIndex));
	}
}
