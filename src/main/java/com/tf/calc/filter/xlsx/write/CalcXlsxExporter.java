/*
 * Top-level XLSX exporter that creates the "xl" workbook exporter, passes it the optional VBA
 * filter and reports its progress.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.Workbook2;

public class CalcXlsxExporter extends XlsxExporter implements IProgressCheckable {

	private IVBAFilter vbaFilter;

	public CalcXlsxExporter(Workbook2 book) {
		super(book);
	}
	
	public void setVBAFilter(IVBAFilter vbaFilter) {
		this.vbaFilter = vbaFilter;
	}
	
	@Override
	protected void doExportWorkbook() {
		// The filter is handed over before export, so the workbook's VBA checks see it when the
		// content type and VBA part are decided.
		this.workbookExporter = new CalcWorkbookExporter(book, "xl");
		((CalcWorkbookExporter) workbookExporter).setVBAFilter(vbaFilter);
		workbookExporter.doExport();
	}

	@Override
	protected boolean isVBASupport() {
		// VBA support depends only on whether a filter was supplied, not on whether the document
		// contains a project.
		return vbaFilter != null;
	}

	@Override
	public int getProgressMax() {
		// Before the workbook exporter exists, progress reads as 0 out of a 0..100 range.
		return workbookExporter != null ? ((CalcWorkbookExporter)workbookExporter).getProgressMax() : 100;
	}

	@Override
	public int getProgressMin() {
		return workbookExporter != null ? ((CalcWorkbookExporter)workbookExporter).getProgressMin() : 0;
	}

	@Override
	public int getProgressValue() {
		return workbookExporter != null ? ((CalcWorkbookExporter)workbookExporter).getProgressValue() : 0;
	}
}
