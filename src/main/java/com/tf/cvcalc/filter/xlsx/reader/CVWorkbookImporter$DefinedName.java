/*
 * Turns each definedName element into a defined name of the book. start takes the name, mapped
 * through the built-in names, along with the localSheetId scope and the hidden flag. characters
 * gathers the element's text behind a leading "=". end compiles that text with the scope sheet's
 * index, adds the name to the book and resets the per-name fields, so one instance can take the
 * next element.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser;

import org.xml.sax.Attributes;

/**
 * Defined Name Action
 * 
 */
class CVWorkbookImporter$DefinedName extends TagAction {
	final CVWorkbookImporter workbookImporter;
	
	CellRange range = new CellRange();
	RangeGroup region = null;
	String nameStr = null;
	String area = null;
	int sheetIndex = 0;
	boolean isGlobal = true;
    boolean isHidden = false;
	byte[] formula = null;
	StringBuilder strFormula;
	
	CVWorkbookImporter$DefinedName$BuiltInName builtIn = new CVWorkbookImporter$DefinedName$BuiltInName(this);
	SimpleFormulaParser simpleFormulaParser = null;
	
	CVWorkbookImporter$DefinedName(CVWorkbookImporter aplWbImporter) {
		
		this.workbookImporter = aplWbImporter;
	}
	
	/** {@inheritDoc} */
	@Override
	public void start(String uri, Attributes attributes) {
		nameStr = attributes.getValue("name");
		nameStr = getBuiltInName(nameStr);
		
		// The builder is reused: deleting from index 1 keeps the "=", so text Sheet1!$A$1 becomes
		// "=Sheet1!$A$1" for each name anew.
		if (strFormula == null) {
			strFormula = new StringBuilder("=");
		} else {
			strFormula.delete(1, strFormula.length());
		}
		
		String strSheetIndex = attributes.getValue("localSheetId");
		// Without localSheetId the name stays global with sheet index 0.
		if (strSheetIndex != null) {
			sheetIndex = Integer.parseInt(strSheetIndex);
			isGlobal = false;
		}
		
		String hidden = attributes.getValue("hidden");
		if (hidden != null) {
			if (hidden.equals("1")) {
				isHidden = true;
			}
		}
	}
	
	private byte[] parseFormula(String formulaStr) {
		return workbookImporter.getFormulaGenerator().generate(formulaStr, sheetIndex, false);
	}
	
	/** {@inheritDoc} */
	@Override
	public void end(String uri) {
		if (strFormula.length() > 0) {
			try {
				// On FormulaException the error is logged and formula stays null, so the name is
				// still added, without a formula.
				formula = parseFormula(strFormula.toString());
			} catch (FormulaException e) {
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
		}
		
		DefinedName name = workbookImporter.createName(nameStr, formula, sheetIndex, isGlobal, isHidden);
		workbookImporter.book.getDefinedNames().add(name);
		
		range = new CellRange();
		region = null;
		nameStr = null;
		area = null;
		sheetIndex = 0;
		isGlobal = true;
		isHidden = false;
		formula = null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void characters(char[] ch, int start, int length) {
		// A SAX parser may hand the text over in several chunks, so each chunk is appended.
		strFormula.append(ch, start, length);
	}
	
	private String getBuiltInName(String nameStr) {
        return builtIn.getValue(nameStr);
	}
}
