package com.tf.calc.filter.xlsx.write;

import awt.g;

import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;
import java.util.List;

/**
 * The chart part of a chart on a workbook's sheet (a child of the sheet's drawing part): its data
 * is the workbook's own cells, so no external data is named.
 */
public class CalcDrawingChartExporter extends AbstractChartExporter {
	private static final String USER_SHAPES_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";

	/**
	 * The bounds of the shape hosting the chart, which the shapes drawn over the chart (its chart
	 * drawing part, ChartDrawingExporter) are placed against.
	 */
	private g hostControlShapeBounds;

	public CalcDrawingChartExporter(int id, String path, IShape shape, SpreadsheetSheet sheet, IFormulaProvider parent) {
		super(id, path, shape, sheet, parent);
	}

	public void setHostControlShapeBounds(g bounds) {
		this.hostControlShapeBounds = bounds;
	}

	/**
	 * A workbook's chart refers to the workbook's cells: it writes no externalData element.
	 */
	@Override
	protected void writeExternalData(PrintWriter pw) {
	}

	/**
	 * Adds the chart's drawing parts (the shapes drawn over it) to the list.
	 */
	public void findDrawingExporter(List list) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object child = children.get(i);
				if (USER_SHAPES_TYPE.equals(String.valueOf(((IOPCExportable) child).getType())) && !list.contains(child)) {
					list.add(child);
				}
			}
		}
	}
}
