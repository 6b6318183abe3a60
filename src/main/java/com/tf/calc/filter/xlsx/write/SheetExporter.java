/*
 * Base class for sheet parts. It holds the sheet and the owning WorkbookExporter, and it forwards
 * the package-wide image and drawing counts and the formula unparser to that workbook. Every sheet
 * part therefore shares one numbering and one unparser. findDrawingExporter is what
 * WorkbookExporter.getDrawingCount calls on each sheet child to gather its drawing parts.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.SpreadsheetSheet;

import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.util.List;

/**
 * A sheet part of the workbook (worksheet or chartsheet): it knows its sheet, its workbook part
 * and the number of its part file (sheetN.xml).
 */
public abstract class SheetExporter extends ParentPartExporter {

	/**
	 * Compared as text with each child's relationship type to tell drawing parts apart from the
	 * other children.
	 */
	private static final String DRAWING_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";

	protected SpreadsheetSheet sheet;

	protected WorkbookExporter parent;

	/** the number of the part file, from 1 */
	protected int id;

	public SheetExporter(String path, SpreadsheetSheet sheet, WorkbookExporter parent, int id) {
		super(path);
		this.parent = parent;
		this.sheet = sheet;
		this.id = id;
	}

	public String getName() {
		// An id of 2 gives sheet2.xml, which is the target WorkbookExporter.writeSheets looks for
		// when a sheet is at index 1.
		return "sheet" + id + ".xml";
	}

	/** The number of image parts made so far in the package (the workbook part keeps the count). */
	public int getImageCount() {
		// parent is cast to IImageHandler here, so the workbook part given to the constructor must
		// implement it for this call to work.
		return ((IImageHandler) parent).getImageCount();
	}

	/** The number of drawing parts made so far in the package. */
	public int getDrawingCount() {
		return parent.getDrawingCount();
	}

	public FormulaUnparser getFormulaUnparser() {
		return parent.getFormulaUnparser();
	}

	/**
	 * Adds the sheet's drawing parts to the list.
	 */
	public void findDrawingExporter(List list) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object child = children.get(i);
				// String.valueOf turns a null type into the text "null", which never matches the
				// constant. The list.contains check leaves out a drawing that is already listed,
				// so a drawing reached twice is counted once.
				if (DRAWING_TYPE.equals(String.valueOf(((IOPCExportable) child).getType())) && !list.contains(child)) {
					list.add(child);
				}
			}
		}
	}
}
