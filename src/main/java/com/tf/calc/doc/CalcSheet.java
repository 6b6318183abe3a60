package com.tf.calc.doc;

import com.tf.calc.doc.pivot.PivotTableModel;
import com.tf.cvcalc.doc.SheetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of the editor's book: the viewer's sheet with the pivot tables that stand on it.
 */
public class CalcSheet extends SheetModel {

	public final List<PivotTableModel> pivotTables = new ArrayList<PivotTableModel>();

	public CalcSheet(CalcDocument _book, String _name) {
		super(_book, _name);
	}

	public final CalcDocument getDocument() {
		return (CalcDocument) book;
	}
}
