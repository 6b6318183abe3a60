package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartTypeRecord;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import java.io.PrintWriter;
import java.util.ArrayList;

public class CalcDrawingSurfaceChartExporter extends CalcDrawingChartTypeExporter {

    /** The ax id. */
    private int[] axID;

    /**
     * Instantiates a new spreadsheet drawing surface chart exporter.
     * 
     * @param formulaProv
     *            the formula prov
     * @param imgExp
     *            the chart image exporter
     * @param axID
     *            the ax id
     * @param chartDoc
     *            the chart doc
     * @param chartSeries
     *            the chart series
     * @param chartGroup
     *            the chart group
     * @param xSSFSheet
     *            the sheet
     * @param pw
     *            the pw
     */
    public CalcDrawingSurfaceChartExporter(IFormulaProvider formulaProv,
            IChartImageExporter imgExp, int[] axID, ChartDocument chartDoc,
            ChartSeries chartSeries, ChartGroup chartGroup, SpreadsheetSheet xSSFSheet,
            PrintWriter pw) {
        super(formulaProv, imgExp, chartDoc, chartSeries, chartGroup, xSSFSheet, pw);
        this.axID = axID;
    }

    /**
     * Writes a part element.
     */
    @Override
    protected void writePartElement() {
        // The order of these calls follows the surface chart element sequence. Wireframe comes
        // first and the series next, then the shape style, with the axis ids last.
        writeWriteFrame();
        writeSeriesData();
        writeSeriesShapeSytle();
        writeAxisIDInSeriesData();
    }

    /**
     * Write write frame.
     */
    private void writeWriteFrame() {
        boolean withoutWrieframeProp =
                ((SurfaceChartTypeRecord) getChartFormat().chartTypeRecord).withoutWireframe;
        // The wireframe element is written only when the record allows wireframe. If it is
        // omitted, readers use their default.
        if (!withoutWrieframeProp) {
            pw.print("<c:wireframe val=\"1\"/>");
        }
    }

    /**
     * Write axis id in series data.
     */
    private void writeAxisIDInSeriesData() {
        // Each chart group owns three consecutive axis ids, because a surface chart uses category,
        // value and series axes. For example, group 2 uses entries 6, 7 and 8, so axID must hold
        // at least three times the number of groups.
        int axIDIdx = chartGroupIndex * 3;
        int i;
        for (i = axIDIdx; i < axIDIdx + 3; i++) {
            pw.print("<c:axId val=\"" + axID[i] + "\"/>");
        }
    }

    /**
     * Writes the series elements that belong to this chart format.
     */
    @Override
    protected void writeSeriesData() {
        ArrayList chartSheets = getChartDoc().seriesTable.charts;
        int chartFormatIdx = getChartFormatIndex();
        for (int i = 0; i < chartSheets.size(); i++) {
            ChartSheet chartSheet = (ChartSheet) chartSheets.get(i);
            // Only sheets bound to this chart format are written. The plot row serves as both the
            // series index and the series order.
            if (chartSheet.getChartKind() == chartFormatIdx) {
                int plotRow = chartSheet.getPlotRows();
                pw.print("<c:ser>");
                pw.print("<c:idx val=\"" + plotRow + "\"/>");
                pw.print("<c:order val=\"" + plotRow + "\"/>");
                writeSeriesText(chartSheet);
                writeSeriesShapeProperties(chartSheet, plotRow, true);
                writeTrendLine(chartSheet, i);
                writeErrorBars(chartSheet, i);
                writeDataPoint(chartSheet);
                writeSeriesLabels(chartSheet, i);
                writeSeriesCategory(chartSheet, i);
                writeSeriesValues(chartSheet, i);
                pw.print("</c:ser>");
            }
        }
    }
}
