/*
 * Writes the body of a line chart group as chart XML to the shared PrintWriter. writePartElement
 * appends, in a fixed sequence, the grouping, the vary-colors flag, one c:ser per series that
 * belongs to this group, an optional gap depth, the axis ids, and then drop lines, high-low lines
 * and up/down bars. Styling for series lines, areas and bars is handed to
 * CalcDrawingChartElementShapePropertiesExporter. Where a format is missing or marked auto,
 * defaults come from CalcDefaultShapePropertiesManager. The lineGrouping field carries the chosen
 * grouping from setLineGrouping to the print in writeGrouping.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.GapDepthRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartTypeRecord;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Helper class to export line chart
 *
 */
public class CalcDrawingLineChartExporter extends CalcDrawingChartTypeExporter {

	/** line grouping */
	private String lineGrouping = "clustered";
	
	/** Axis ID */
	private int[] axID;
	
	/**
	 * Constructor 
	 * 
	 * @param formulaProvider	FormulaProvider
	 * @param chartImageExporter	ChartImageExporter
	 * @param axID	Axis ID
	 * @param cd		ChartDocument
	 * @param cs		ChartSeries
	 * @param cso		ChartGroup
	 * @param sheet	SpreadsheetSheet
	 * @param pw		PrintWriter
	 */
	public CalcDrawingLineChartExporter(IFormulaProvider formulaProvider,
			IChartImageExporter chartImageExporter, int[] axID, 
			ChartDocument cd, ChartSeries cs,
			ChartGroup cso, SpreadsheetSheet sheet, PrintWriter pw) {
		super(formulaProvider, chartImageExporter, cd, cs, cso, sheet, pw);
		// axID is kept as given and indexed as chartGroupIndex * 3 plus 0 to 2. It needs at least
		// chartGroupIndex * 3 + 2 entries, or + 3 for 3D charts.
		this.axID = axID;
	}
	
	/**
	 * @see com.tf.calc.filter.xlsx.write.CalcDrawingChartTypeExporter#writePartElement()
	 */
	@Override
	protected void writePartElement() {
		
		// Each call prints directly to pw, so this sequence is the element order in the output;
		// reordering the calls reorders the XML.
		writeGroupElement();
		
		writeVaryColorsbyPoint();
		
		writeSeriesData();
		
		writeSeriesGapDepth();
		
		writeAxisIDInSeriesData();
		
		writeDropLines();
		
		writeHiLowLine();
		
		writeUpDownBar();
	}

	/**
	 * writes grouping of group
	 */
	protected void writeGroupElement() {
		ChartSeries cs = getChartFormat();

		if (cs != null) {
			// Assumes the group's chart type record is a LineChartTypeRecord; any other record
			// type throws ClassCastException here. When there is no chart format, no grouping
			// element is written.
			writeGrouping((LineChartTypeRecord) cs.chartTypeRecord);
		}
	}

	/**
	 * @param lc line chart type record
	 */
	protected void writeGrouping(LineChartTypeRecord lc) {
		
		// Stacked alone gives "stacked", stacked plus percent gives "percentStacked", and neither
		// gives "standard". Percent without stacked matches no branch, so the field keeps its
		// earlier value, initially "clustered".
		if (lc.isStacked() && !lc.isPercentStacked()) {
			setLineGrouping("stacked");
		} else if (lc.isStacked() && lc.isPercentStacked()) {
			setLineGrouping("percentStacked");
		} else if (!lc.isStacked() && !lc.isPercentStacked()) {
			setLineGrouping("standard");
		}

		pw.print("<c:grouping val=\"" + lineGrouping + "\"/>");
	}
	
	/**
	 * @see com.tf.calc.filter.xlsx.write.CalcDrawingChartTypeExporter#writeSeriesData()
	 */
	@Override
	protected void writeSeriesData() {
		ChartDocument cd = getChartDoc();

		ArrayList<ChartSheet> seriesList = cd.seriesTable.charts;
		// Only series whose chart kind equals this index belong to this group; all other series in
		// the table are skipped.
		final int formatIdx = getChartFormatIndex();
		int idx;
		
		// idx is the position in the whole series table, not a count of matches. If series 0 and 2
		// match, idx values 0 and 2 are written and passed to the marker, label, trendline, error
		// bar, category and value writers.
		for (idx = 0; idx < seriesList.size(); idx++) {
			ChartSheet cso = seriesList.get(idx);

			if ((cso.getChartKind() == formatIdx)) {

				// The plot-rows value is written as c:order and is also passed as the category
				// that picks default colours in writeSeriesShapeProperties.
				int order = cso.getPlotRows();

				pw.print("<c:ser>"); //$NON-NLS-1$
				pw.print("<c:idx val=\"" + idx + "\"/>");
				pw.print("<c:order val=\"" + order + "\"/>");
		
				// write ser
				writeSeriesText(cso);
				
				// write spPr
				writeSeriesShapeProperties(cso, order);
				
				// write marker
				writeSeriesMarker(cso, idx);
				
				// write datapoint
				writeDataPoint(cso);
				
				// write label
				writeSeriesLabels(cso, idx);
				
				// write trendline
				writeTrendLine(cso, idx);
				
				// write error bar
				writeErrorBars(cso, idx);
				
				// write series category
				writeSeriesCategory(cso, idx);
				
				// write series values
				writeSeriesValues(cso, idx);
				
				// write series value for smooth line
				writeSeriesSmoothLine(cso);
				
				pw.print("</c:ser>"); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * @param cso ChartSheet
	 */
	protected void writeSeriesShapeProperties(ChartSheet cso, int category) {
		ChartDocument cd = getChartDoc();

		// With vary-colors on and fewer than two series in the table, no spPr is written for the
		// series at all.
		if (getChartFormat().format.isVaryColors() && getChartDoc().seriesTable.charts.size() < 2 ) {
			return;
		}

		PlotAreaFormat paf = cso.plotLayout.areaFormat;
		PlotAreaRecord pr = cso.plotLayout.lineFormat;
		ChartShapeRecord fill = cso.plotLayout.shapeFormat;

		// The group's default format is used only when the series has neither an area nor a line
		// format. For 2D only its line format is taken, and the series' own fill is kept.
		if (paf == null && pr == null) {

			SeriesFormat seriesFormat = getChartFormat().defaultFormat;

			if (seriesFormat != null) {
				if (is3DChart()) {
					paf = seriesFormat.areaFormat;
					pr = seriesFormat.lineFormat;
					fill = seriesFormat.shapeFormat;
				} else {
					pr = seriesFormat.lineFormat;
					paf = null;
				}
			}
		}

		// seriesIndex is category modulo the cycle; for example, category 7 with cycle 5 gives 2.
		// A cycle of 0 leaves it at 0 and avoids dividing by zero.
		int seriesIndex = 0;
		if (cso.sheetProperties.seriesCycle != 0) {
			seriesIndex = category % cso.sheetProperties.seriesCycle;
		}
		
		// 2D line series never get an area format. 3D series replace a missing or auto area format
		// with a default chosen by category, seriesIndex and vary-colors.
		if (is3DChart()) {
			if (paf == null || paf.auto) {
				paf = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(category, seriesIndex, getChartFormat().format.isVaryColors());
			}
		} else {
			paf = null;
		}
		
		// A missing or auto line format becomes the generic series outline in 3D, or a
		// per-category line-chart default in 2D.
		if (is3DChart()) {
			if (pr == null || pr.auto) {
				pr = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
			}
		} else {
			if (pr == null || pr.auto) {
				pr = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(category, seriesIndex, false);
			}
		}
		
		CalcDrawingChartElementShapePropertiesExporter spExporter = new CalcDrawingChartElementShapePropertiesExporter(
				getImageExporter(), paf, pr, cd, getGroupDoc(), getSheet(),
				pw);
		// The fill effect must be set before writeElement so it takes part in the output.
		spExporter.setFillEffectFormat(fill);
		spExporter.writeElement();
	}

	
	/**
	 * writes gap depth for 3D charts of chart type 2
	 * 
	 */
	private void writeSeriesGapDepth() {

		// Gap depth is written only for 3D charts that XlsxWriteUtil classifies as chart type 2,
		// and only when the group has a gap depth record. The cast to int truncates any fraction.
		if (is3DChart() && XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 2) {

			GapDepthRecord gdr = getGroupDoc().getGapDepthRecord();
			
			if (gdr != null) {
				int gapDepth = (int)gdr.gapDepth;
				pw.print("<c:gapDepth val=\"" + gapDepth + "\"/>");
			}
		}
	}

	/**
	 * writes axis ID to series element
	 */
	private void writeAxisIDInSeriesData() {
		
		// Each chart group owns three consecutive ids. For example, group 1 writes ids 3 and 4,
		// and also 5 when the chart is 3D.
		int start = chartGroupIndex * 3;
		
		for (int i = start; i < start + 2; i++) {
			pw.print("<c:axId val=\"" + this.axID[i] + "\"/>");
		}
		
		if (is3DChart()) {
			pw.print("<c:axId val=\"" + this.axID[start + 2] + "\"/>");
		}
	}

	/**
	 * writes drop lines
	 */
	private void writeDropLines() {
		// The dropLines element is written whenever the frame exists, and may be empty if its line
		// format is not writable.
		PlotAreaFrame dropLineInfo = getChartFormat().dropLines;
		
		if (dropLineInfo != null) {
			PlotAreaRecord pr = dropLineInfo.lineFormat;
			ChartDocument cd = getChartDoc();

			pw.print("<c:dropLines>"); //$NON-NLS-1$

			// Only the line format is checked and styled; no area format and no image exporter are
			// passed.
			if (XlsxWriteUtil.isWritableShpaeProperties(null, pr)) {
				CalcDrawingChartElementShapePropertiesExporter ea = 
					new CalcDrawingChartElementShapePropertiesExporter(null, null, pr, cd, getGroupDoc(), getSheet(), pw);
				ea.writeElement();
			}
			
			pw.print("</c:dropLines>"); //$NON-NLS-1$
		}
	}

	/**
	 * writes hilow lines
	 */
	private void writeHiLowLine() {
		
		PlotAreaFrame hiLowLineInfo = getChartFormat().hiLowLines;
		
		// Works the same way as drop lines: the element is always written when the frame exists,
		// and spPr only when the line format is writable.
		if (hiLowLineInfo != null) {
			PlotAreaRecord pr = hiLowLineInfo.lineFormat;
			ChartDocument cd = getChartDoc();

			pw.print("<c:hiLowLines>");
			
			if (XlsxWriteUtil.isWritableShpaeProperties(null, pr)) {
				CalcDrawingChartElementShapePropertiesExporter ea = 
					new CalcDrawingChartElementShapePropertiesExporter(null, null, pr, cd, getGroupDoc(), getSheet(), pw);
				ea.writeElement();
			}

			pw.print("</c:hiLowLines>");
		}
	}

	/**
	 * writes updown Bar
	 */
	private void writeUpDownBar() {

		ChartDocument cd = getChartDoc();
		PlotAreaFrame updownBar = getChartFormat().upDownBar;
		PlotAreaFrame downBarTmp = getChartFormat().downBar;

		// The wrapper is written if either bar exists, so it may hold only upBars or only
		// downBars.
		if (updownBar != null || downBarTmp != null) {

			pw.print("<c:upDownBars>"); //$NON-NLS-1$

			// up bar
			if (updownBar != null) {

				PlotAreaFormat paf = updownBar.areaFormat;
				PlotAreaRecord pr = updownBar.lineFormat;

				pw.print("<c:upBars>"); //$NON-NLS-1$

				// The up bar always gets spPr: a missing or auto area or line format is replaced
				// by the up/down bar defaults.
				if (paf == null || paf.auto) {
					paf = CalcDefaultShapePropertiesManager.getDefaultUpDwonBarAreaFormat();
				}
				
				if (pr == null || pr.auto) {
					pr = CalcDefaultShapePropertiesManager.getDefaultLineUpDownBarLineFormat();
				}
				
				CalcDrawingChartElementShapePropertiesExporter ea1 = 
					new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), paf, pr, cd, getGroupDoc(), getSheet(), pw);
				ea1.setFillEffectFormat(updownBar.shapeFormat);
				ea1.writeElement();
				
				pw.print("</c:upBars>"); //$NON-NLS-1$
			}
			
			// down bar
			if (downBarTmp != null) {

				PlotAreaFormat paf = downBarTmp.areaFormat;
				PlotAreaRecord pr = downBarTmp.lineFormat;

				pw.print("<c:downBars>"); //$NON-NLS-1$

				// Unlike the up bar, the down bar gets no defaults and no image exporter, and spPr
				// is written only when its own formats are writable.
				if (XlsxWriteUtil.isWritableShpaeProperties(paf, pr)) {
					CalcDrawingChartElementShapePropertiesExporter ea2 = 
						new CalcDrawingChartElementShapePropertiesExporter(null, paf, pr, cd, getGroupDoc(), getSheet(), pw);
					ea2.setFillEffectFormat(downBarTmp.shapeFormat);
					ea2.writeElement();
				}

				pw.print("</c:downBars>"); //$NON-NLS-1$
			}
			
			pw.print("</c:upDownBars>"); //$NON-NLS-1$
		}
	}

	/**
	 * writes series smooth line
	 * @param cso ChartSheet
	 */
	private void writeSeriesSmoothLine(ChartSheet cso) {
		
		// Output is 1 only when plotLayout exists, smoothing exists and smoothing is enabled;
		// every other case writes 0. c:smooth is always emitted.
		boolean smooth = true;

		if (cso.plotLayout != null) {
			if (cso.plotLayout.smoothing == null || !cso.plotLayout.smoothing.isEnabled()) {
				smooth = false;
			}
		} else {
			smooth = false;
		}

		pw.print("<c:smooth val=\"" + (smooth ? 1 : 0) + "\"/>");
	}

	/**
	 * sets line grouping
	 * 
	 * @param lineGrouping
	 *            line grouping
	 */
	private void setLineGrouping(String lineGrouping) {
		this.lineGrouping = lineGrouping;
	}

	
}
