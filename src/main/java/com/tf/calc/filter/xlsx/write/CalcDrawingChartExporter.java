/*
 * A chart part for a chart on a workbook sheet; its series point at the workbook's own cells, so
 * it writes no externalData. One parent object serves as the formula provider and, when it
 * implements those interfaces, as the image and chart handler, so counts and image lookups are
 * forwarded to it. The find methods walk the part's own children to collect image, chart and
 * user-shape drawing exporters.
 */
package com.tf.calc.filter.xlsx.write;

import java.awt.Rectangle;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.io.PrintWriter;

import java.util.List;

/**
 * The chart part of a chart on a workbook's sheet (a child of the sheet's drawing part): its data
 * is the workbook's own cells, so no external data is named.
 */
public class CalcDrawingChartExporter extends AbstractChartExporter implements IFormulaProvider, IImageHandler, IChartHandler {
	private static final String USER_SHAPES_TYPE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";

	/**
	 * The bounds of the shape hosting the chart, which the shapes drawn over the chart (its chart
	 * drawing part, ChartDrawingExporter) are placed against.
	 */
	private Rectangle hostControlShapeBounds;

	public CalcDrawingChartExporter(int id, String path, IShape shape, SpreadsheetSheet sheet, IFormulaProvider parent) {
		super(id, path, shape, sheet, parent);
	}

	public void setHostControlShapeBounds(Rectangle bounds) {
		this.hostControlShapeBounds = bounds;
	}

	/**
	 * A workbook's chart refers to the workbook's cells: it writes no externalData element.
	 */
	@Override
	protected void writeExternalData(PrintWriter pw) {
	}

	public FormulaUnparser getFormulaUnparser() {
		return formulaProvider.getFormulaUnparser();
	}

	/**
	 * The image part made for the picture in the package, as the drawing part holding this chart
	 * knows it (its images and charts are numbered across the package).
	 */
	public ImageExporter get(TFPicture pic) {
		// When the parent is not an image handler, no image part is known and null comes back;
		// getImageCount likewise returns 0.
		return formulaProvider instanceof IImageHandler ? ((IImageHandler) formulaProvider).get(pic) : null;
	}

	public int getImageCount() {
		return formulaProvider instanceof IImageHandler ? ((IImageHandler) formulaProvider).getImageCount() : 0;
	}

	public void findImageExporter(List list) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				// A child that is already in the list is not walked again.
				if (children.get(i) instanceof IImageHandler && !list.contains(children.get(i))) {
					((IImageHandler) children.get(i)).findImageExporter(list);
				}
			}
		}
	}

	public int getChartCount() {
		return formulaProvider instanceof IChartHandler ? ((IChartHandler) formulaProvider).getChartCount() : 0;
	}

	public void findChartExporter(List list) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i) instanceof IChartHandler) {
					((IChartHandler) children.get(i)).findChartExporter(list);
				}
			}
		}
	}

	/**
	 * Adds the chart's drawing parts (the shapes drawn over it) to the list.
	 */
	public void findDrawingExporter(List list) {
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				Object child = children.get(i);
				// Every child must be an IOPCExportable. Its relationship type URI is compared as
				// text, so a null type never matches, and children already listed are not added
				// twice.
				if (USER_SHAPES_TYPE.equals(String.valueOf(((IOPCExportable) child).getType())) && !list.contains(child)) {
					list.add(child);
				}
			}
		}
	}
}
