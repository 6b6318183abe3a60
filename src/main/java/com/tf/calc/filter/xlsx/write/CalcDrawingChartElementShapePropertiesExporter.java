/*
 * Turns one area format and one line format into a DrawingML c:spPr element on the shared writer.
 * The area becomes noFill for pattern 0, or else a solid fill of its foreground colour. The line
 * becomes an a:ln with width, colour and preset dash, and palette indexes are resolved through the
 * data sheet's book. Null or automatic formats add nothing, so when both are automatic an empty
 * c:spPr is still written.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;

/**
 * Writes a chart element's shape properties (c:spPr): its area (no fill, or a solid fill in its
 * foreground colour) and its line (none, or its colour, weight and dash), colours from the book's
 * palette. What is automatic is left out, for the reader's default. (Picture and gradient fills
 * are not written: the chart, its group and its image exporter are taken for them.)
 */
public class CalcDrawingChartElementShapePropertiesExporter {
	/** the preset dashes of the line styles 0 solid to 4 dash-dot-dot */
	private static final String[] DASHES = { "solid", "dash", "sysDot", "dashDot", "lgDashDotDot" };

	private final PlotAreaFormat areaFormat;
	private final PlotAreaRecord lineFormat;
	private final SpreadsheetSheet sheet;
	private final PrintWriter pw;
	/** the fill effect the area's other patterns stand for (a shape's fill), or null */
	private ChartShapeRecord fillEffect;

	public CalcDrawingChartElementShapePropertiesExporter(IChartImageExporter imageExporter, PlotAreaFormat areaFormat,
			PlotAreaRecord lineFormat, ChartDocument chartDoc, ChartGroup group, SpreadsheetSheet sheet, PrintWriter pw) {
		this.areaFormat = areaFormat;
		this.lineFormat = lineFormat;
		this.sheet = sheet;
		this.pw = pw;
	}

	public void setFillEffectFormat(ChartShapeRecord fillEffect) {
		this.fillEffect = fillEffect;
	}

	public void writeElement() {
		pw.print("<c:spPr>");
		if (areaFormat != null && !areaFormat.auto) {
			if (areaFormat.pattern == 0) {
				pw.print("<a:noFill/>");
			} else {
				// a patterned or effect fill is written as its foreground colour
				pw.print("<a:solidFill>" + color(areaFormat.foreColor) + "</a:solidFill>");
			}
		}
		if (lineFormat != null && !lineFormat.auto) {
			// An invisible line is still written, as an ln with noFill, instead of being left out.
			if (!lineFormat.isVisible()) {
				pw.print("<a:ln><a:noFill/></a:ln>");
			} else {
				pw.print("<a:ln w=\"" + XlsxWriteUtil.convertLineWeight(lineFormat.weight, 9525) + "\">");
				pw.print("<a:solidFill>" + color(lineFormat.color) + "</a:solidFill>");
				// Styles past the table (5 and up) fall back to solid.
				pw.print("<a:prstDash val=\"" + (lineFormat.style < DASHES.length ? DASHES[lineFormat.style] : "solid")
						+ "\"/>");
				pw.print("</a:ln>");
			}
		}
		pw.print("</c:spPr>");
	}

	/** The colour of the palette index. */
	private String color(int index) {
		// The index is narrowed to a byte for the palette lookup, and the mask keeps only the low
		// 24 bits; for example, 0xFF336699 becomes 0x336699.
		int rgb = sheet.getBook().getPalette().getColorValue((byte) index);
		return "<a:srgbClr val=\"" + XlsxWriteUtil.getStrColorForRGB(rgb & 0xFFFFFF) + "\"/>";
	}
}
