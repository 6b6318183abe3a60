/*
 * Reads a chart plot-area element into the first chart group of the handler's chart document.
 * start resets shared handler state and replaces the group's position with the element's svg x, y,
 * width and height, rescaled against the chart size. It then applies the element's automatic
 * style: chart properties change the first series through setChartProperties, and graphic
 * properties style the plot-area frame. end runs once the nested content has been read. It clears
 * unsupported 3D flags, fills a missing axis in a second group from the first, adds legend
 * decorations for visible chart entries and applies the axis crossings held in handler.crossList.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.ChartFontRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.ChartTextRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.cvchart.doc.rec.Chart3DRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PositionRecord;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.charttype.AreaChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.BarRec;
import com.tf.cvchart.doc.rec.charttype.LineChartTypeRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.FillFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * plot-area element tag
 */
class TagChartPlotAreaAction extends OdfTagAction {
    
    /**
     * Shared reader state: start and end both read and change its chart document, series index and
     * flags, so this action keeps no state of its own.
     */
    private final OdcContentHandler handler;
    
    TagChartPlotAreaAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Rebuilds the group 0 plot-area frame and sets seriesIndex to -1 before anything is read from
     * the element's attributes.
     */
    @Override
    public void start(String name, Attributes ats) {
        super.start(name, ats);
        
        // plot-area
        handler.initPlotAreaFrame(handler.chartDoc.getGroup(0));
        handler.seriesIndex = -1;
        handler.chartDoc.chartSettings.setAutoUpdate(true);
        
        // A fresh PositionRecord replaces any earlier one on group 0, so an absent attribute
        // leaves its field at the new record's default rather than at a previous value.
        PositionRecord layout = handler.chartDoc.getGroup(0).pos = new PositionRecord();
        
        // x
        String value = ats.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "x");
        // Each coordinate is parsed with OdfLengthParser, divided by the chart width or height,
        // multiplied by 4000 and truncated by the int cast, so the whole chart span maps to 4000;
        // for example an x equal to a quarter of chartWidth gives 1000.
        if (value != null) {
            layout.x = (int)(OdfLengthParser.parseLength(value, 5) * 4000.0F / handler.chartWidth);
        }
        
        // y
        value = ats.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "y");
        if (value != null) {
            // The vertical values y and height are divided by chartHeight rather than chartWidth,
            // so the two directions scale independently.
            layout.y = (int)(OdfLengthParser.parseLength(value, 5) * 4000.0F / handler.chartHeight);
        }
        
        // width
        value = ats.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "width");
        if (value != null) {
            layout.dx = (int)(OdfLengthParser.parseLength(value, 5) * 4000.0F / handler.chartWidth);
        }
        
        // height
        value = ats.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "height");
        if (value != null) {
            layout.dy = (int)(OdfLengthParser.parseLength(value, 5) * 4000.0F / handler.chartHeight);
        }
        
        // style
        String styleName = handler.getStyleName(ats);
        // Styling happens only when the element names a style and that name resolves to an
        // automatic style element; otherwise the frame keeps what initPlotAreaFrame set.
        if (styleName != null) {
            OdfElement autoStyleElement = handler.getAutomaticStyleElement(styleName);
            if (autoStyleElement != null) {
                List chartStyles = handler.getChartStyles(autoStyleElement);
                // Chart properties are applied before graphic properties; they change the first
                // series' type and records, not the frame.
                setChartProperties(chartStyles);
                
                List graphicProperties = handler.getGraphicStyles(autoStyleElement);
                PlotAreaFrame plotArea = handler.chartDoc.getGroup(0).plotArea;
                
                // makeGraphic below writes into the line and area records, so they are created
                // first when the frame has none.
                if (plotArea.lineFormat == null) {
                    plotArea.lineFormat = new PlotAreaRecord();
                }
                if (plotArea.areaFormat == null) {
                    plotArea.areaFormat = new PlotAreaFormat();
                }
                // Without graphic properties the plot area gets area pattern 0, line style none
                // and no shape format.
                if (graphicProperties == null) {
                    plotArea.areaFormat.pattern = 0;
                    plotArea.lineFormat.style = PlotAreaRecord.STYLE_NONE;
                    plotArea.shapeFormat = null;
                } else {
                    // The existing shapeFormat is passed in and the returned one replaces it; the
                    // null checks below cover a result with no shape or fill.
                    plotArea.shapeFormat = handler.makeGraphic(
                            graphicProperties, styleName, plotArea.lineFormat, plotArea.areaFormat, null, plotArea.shapeFormat, false);
                    
                    if (plotArea.shapeFormat != null && plotArea.shapeFormat.shape != null && plotArea.shapeFormat.shape.getFillFormat() != null) {
                        int fillType = plotArea.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);
                        // A fill type of 3 on the resulting shape makes the handler create a
                        // picture for the plot area; any other fill type leaves plotArea.picture
                        // as it was.
                        if (fillType == 3) {
                            plotArea.picture = handler.createPic();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Applies the style's chart-property elements to series 0 of group 0 in list order, so a
     * repeated property is decided by its last element; a null list does nothing. After the loop
     * it builds the 3D record from the flags gathered.
     */
    private void setChartProperties(List chartPros) {
        if (chartPros == null) {
            return;
        }
        
        ChartSeries chartSeries = handler.chartDoc.getGroup(0).getSeries(0);
        // isDeep carries the last deep value seen across all property elements and is also copied
        // to handler.isDeep.
        boolean isDeep = false;
        
        // read the chart properties and set them
        for (Iterator i = chartPros.iterator(); i.hasNext();) {
            OdfElement propEle = (OdfElement) i.next();
            String attValue = null;
            
            // vertical only takes effect for bar charts, where the series' type record is cast to
            // BarRec.
            if ((attValue = propEle.getString("vertical")) != null) {
                if (handler.isBarChart(chartSeries.chartType)) {
                    BarRec barChartRecord = (BarRec) chartSeries.chartTypeRecord;
                    barChartRecord.setVertical(OdcContentHandler.isTrue(attValue));
                }
            }
            
            // stacked is skipped when the type record already has percentage set, so a percentage
            // read earlier is not downgraded to plain stacking. It rewrites chartType to 1, 7 or 3
            // for bar, area or line series, and bars also get overlap -100.
            if ((attValue = propEle.getString("stacked")) != null && OdcContentHandler.isTrue(attValue)) {
                if (handler.isBarChart(chartSeries.chartType)) {
                    BarRec record = (BarRec) chartSeries.chartTypeRecord;
                    if (!record.isPercentage()) {
                        record.setStacked(true);
                        record.setPercentage(false);
                        record.overlap = -100;
                        chartSeries.chartType = 1;
                    }
                } else if (handler.isAreaChart(chartSeries.chartType)) {
                    AreaChartTypeRecord record = (AreaChartTypeRecord) chartSeries.chartTypeRecord;
                    if (!record.isPercentage()) {
                        record.setStacked(true);
                        record.setPercentage(false);
                        chartSeries.chartType = 7;
                    }
                } else if (handler.isLineChart(chartSeries.chartType)) {
                    LineChartTypeRecord record = (LineChartTypeRecord) chartSeries.chartTypeRecord;
                    if (!record.isPercentage()) {
                        record.setStacked(true);
                        record.setPercentage(false);
                        chartSeries.chartType = 3;
                    }
                }
            }
            
            // percentage is applied without checking the current flags and turns on both stacked
            // and percentage, so it wins whether stacked came before or after it.
            if ((attValue = propEle.getString("percentage")) != null && OdcContentHandler.isTrue(attValue)) {
                if (handler.isBarChart(chartSeries.chartType)) {
                    BarRec record = (BarRec) chartSeries.chartTypeRecord;
                    record.setStacked(true);
                    record.setPercentage(true);
                    record.overlap = -100;
                    chartSeries.chartType = 1;
                } else if (handler.isAreaChart(chartSeries.chartType)) {
                    AreaChartTypeRecord record = (AreaChartTypeRecord) chartSeries.chartTypeRecord;
                    record.setStacked(true);
                    record.setPercentage(true);
                    chartSeries.chartType = 7;
                } else if (handler.isLineChart(chartSeries.chartType)) {
                    LineChartTypeRecord record = (LineChartTypeRecord) chartSeries.chartTypeRecord;
                    record.setStacked(true);
                    record.setPercentage(true);
                    chartSeries.chartType = 3;
                }
            }
            
            // three-dimensional can only switch the flag on and is ignored for doughnut charts; a
            // false value leaves an earlier true in place.
            if ((attValue = propEle.getString("three-dimensional")) != null
                    && OdcContentHandler.isTrue(attValue)
                    && (!handler.isDoughnutChart(chartSeries.chartType))) {
                chartSeries.threeDimensional = true;
            }
            
            if ((attValue = propEle.getString("solid-type")) != null) {
                // The default series format is created on first need, with arguments 0 and 0, so
                // the solid type has a bar shape to write to.
                if (chartSeries.defaultFormat == null) {
                    chartSeries.defaultFormat = ChartLabelUtil.createSeriesFormat(handler.chartDoc, (short) 0, (short) 0);
                }
                // cone and pyramid differ only in the pointed flag and both use shapeLevel 2 for
                // clustered series and 1 otherwise. cylinder instead replaces the default format's
                // area, line, marker and shape records, then sets pointed with shapeLevel 0. Other
                // values only leave the created default format.
                if (attValue.equals("cone")) {
                    chartSeries.defaultFormat.barShape.pointed = true;
                    
                    if (!chartSeries.isClustered()) {
                        chartSeries.defaultFormat.barShape.shapeLevel = 1;
                    } else {
                        chartSeries.defaultFormat.barShape.shapeLevel = 2;
                    }
                } else if (attValue.equals("cylinder")) {
                    chartSeries.defaultFormat.areaFormat = PlotAreaFormat.createDefault();
                    chartSeries.defaultFormat.lineFormat = new PlotAreaRecord((short)0);
                    chartSeries.defaultFormat.markerFormat = new ChartBoundsRecord();
                    chartSeries.defaultFormat.shapeFormat = new ChartShapeRecord();
                    chartSeries.defaultFormat.barShape.pointed = true;
                    chartSeries.defaultFormat.barShape.shapeLevel = 0;
                } else if (attValue.equals("pyramid")) {
                    chartSeries.defaultFormat.barShape.pointed = false;
                    if (!chartSeries.isClustered()) {
                        chartSeries.defaultFormat.barShape.shapeLevel = 1;
                    } else {
                        chartSeries.defaultFormat.barShape.shapeLevel = 2;
                    }
                }
            }
            
            // deep
            if ((attValue = propEle.getString("deep")) != null) {
                isDeep = OdcContentHandler.isTrue(attValue);
                handler.isDeep = isDeep;
            }
            
            if ((attValue = propEle.getString("interpolation")) != null) {
                // Cubic-spline interpolation turns on smoothing in the default format only for
                // scatter series; other interpolation values and chart types are ignored.
                if (attValue.equals("cubic-spline")) {
                    if (handler.isScatterChart(chartSeries.chartType)) {
                        SeriesFormat.Smoothing spline = new SeriesFormat.Smoothing();
                        spline.setEnabled(true);
                        chartSeries.defaultFormat.smoothing = spline;
                    }
                }
            }
            
            // Japanese candle stick
            if ((attValue = propEle.getString("japanese-candle-stick")) != null) {
                // The candle-stick flag is only stored on the handler; nothing else in this method
                // reads it.
                handler.isJapanese_candle_stick = OdcContentHandler.isTrue(attValue);
            }
        }
        
        // make chart3DRecord if our 3d chart
        if (chartSeries.threeDimensional && !handler.isNotOur3DChart(chartSeries)) {
            // A 3D record is built only when a property turned three-dimensional on and the
            // handler accepts the series as its own 3D chart; otherwise threeDRecord is not
            // touched.
            Chart3DRecord chart3DRecord = new Chart3DRecord();
            // Pie series get rotations 0 and 30, every other type 20 and 15; the depth, height,
            // width and distance values below are the same for all.
            if (handler.isPieChart(chartSeries.chartType)) {
                chart3DRecord.rotationX = 0;
                chart3DRecord.rotationY = 30;
            } else {
                chart3DRecord.rotationX = 20;
                chart3DRecord.rotationY = 15;
            }
            chart3DRecord.depthPercent = 15;
            chart3DRecord.heightPercent = 100;
            chart3DRecord.widthPercent = 100;
            chart3DRecord.distance = 150;
            chart3DRecord.setRightAngled(false);
            
            // Auto scaling is on only when the series is not exploded and deep was not set; a deep
            // 3D bar chart, for example, gets auto scaling off and its legend flag off.
            if (!chartSeries.isExploded() && !isDeep) {
                chart3DRecord.setAutoScaling(true);
            } else {
                chart3DRecord.setAutoScaling(false);
            }
            
            if (isDeep) {
                chart3DRecord.setShowLegend(false);
            }
            
            // Raises shapeLevel 1 to 2 on any clustered series, whichever solid-type branch set
            // it, matching what cone and pyramid choose for clustered series.
            if (chartSeries.isClustered()) {
                if (chartSeries.defaultFormat.barShape.shapeLevel == 1) {
                    chartSeries.defaultFormat.barShape.shapeLevel = 2;
                }
            }
            chart3DRecord.setPerspectiveEnabled(true);
            chartSeries.threeDRecord = chart3DRecord;
        }
        return;
    }
    
    /**
     * Runs after the plot-area's children have been read, so it works on the finished groups and
     * series and on the crossings already in handler.crossList.
     */
    @Override
    public void end(String name) throws SAXException {
        super.end(name);
        
        ChartSeries series = handler.chartDoc.getGroup(0).getSeries(0);
        
        // The 3D flag is cleared for series the handler does not treat as its own 3D chart;
        // setChartProperties built no 3D record for them.
        if (handler.isNotOur3DChart(series)) {
            series.threeDimensional = false;
        }
        // seriesIndex goes back to -1, the same value start set.
        handler.seriesIndex = -1;
        // copy an axis that is missing in the second group from the first group
        if (handler.chartDoc.chartGroups.size() > 1) {
            // Only groups 0 and 1 are compared; axis 0 is read as the category axis and axis 1 as
            // the value axis, as in the crossing code below.
            ChartGroup prevDoc = handler.chartDoc.getGroup(0);
            ChartGroup currentDoc = handler.chartDoc.getGroup(1);
            
            boolean isCatColumnExist = false;
            boolean isValColumnExist = false;
            
            if (currentDoc.getAxis((byte) 0) != null) {
                isCatColumnExist = true;
            }
            if (currentDoc.getAxis((byte) 1) != null) {
                isValColumnExist = true;
            }
            
            // When group 1 has exactly one of the two axes, the missing one is cloned from group 0
            // with cloneFor on the chart document; with both or neither present nothing is copied.
            if (!isCatColumnExist && isValColumnExist) {
                currentDoc.setAxis((byte) 0,
                        (ChartRecordGroup) prevDoc.getAxis((byte) 0).cloneFor(handler.chartDoc));
            }
            if (isCatColumnExist && !isValColumnExist) {
                currentDoc.setAxis((byte) 1,
                        (ChartRecordGroup) prevDoc.getAxis((byte) 1).cloneFor(handler.chartDoc));
            }
        }
        
        // Creates legend.
        ArrayList chartEntries = handler.chartDoc.seriesTable.charts;
        // legendIndex is incremented before each use, so it always equals i.
        int legendIndex = -1;
        for (int i = 0; i < chartEntries.size(); i++) {
            legendIndex++;
            ChartSheet existChart = (ChartSheet) chartEntries.get(i);
            
            // If the visual attribute is set, handles a legend.
            if (existChart.legendInfo != null && existChart.legendInfo.visible) {
                // position adds the current decoration count, which grows with each legend added:
                // with 2 decorations and charts 0 and 1 both visible, the first legend gets 2 + 0
                // = 2 and the second 3 + 1 = 4.
                int position = handler.chartDoc.seriesTable.decorations.size() + legendIndex;
                ChartTitle legend = new ChartTitle(handler.chartDoc, new ChartTextRecord((short) 16529, (short) 15504));
                legend.frame = PlotAreaFrame.createFrame(handler.chartDoc);
                legend.font = new ChartFontRecord();
                // The byte cast keeps only the low 8 bits of position before widening to short, so
                // a position of 200 becomes -56.
                legend.link = new LinkedDataRecord((short) 4, (short) (byte) position, (short) -1);
                handler.chartDoc.seriesTable.decorations.add(legend);
            }
        }
        
        // Each entry names a group, an axis type and a position string that is end, start or a
        // number; axis type 0 adjusts the group's value axis, 1 its category axis, and any other
        // type is skipped.
        ArrayList list = handler.crossList;
        if (!list.isEmpty()) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                CrossInfomation info = (CrossInfomation) it.next();
                ChartGroup seriesInfo = info.groupDoc;
                byte axisType = info.axisType;
                String crossedAt = info.axisPosition;
                switch (axisType) {
                    case 0: {
                        ChartRecordGroup values = seriesInfo.getAxis((byte) 1);
                        if (values != null) {
                            // end and start keep automatic crossing and only choose the side; both
                            // comparisons are case-sensitive.
                            if (crossedAt.equals("end")) {
                                values.plotOptions.crossAtEnd = true;
                                values.plotOptions.crossAuto = true;
                            } else if (crossedAt.equals("start")) {
                                values.plotOptions.crossAtEnd = false;
                                values.plotOptions.crossAuto = true;
                            } else {
                                try {
                                    Double value = Double.parseDouble(crossedAt);
                                    // A numeric crossing is used only on group 0, where the value
                                    // is stored and both automatic flags are cleared; on any other
                                    // group it is treated as end.
                                    if (!(handler.chartDoc.getGroup(0).equals(seriesInfo))) {
                                        values.plotOptions.crossAtEnd = true;
                                        values.plotOptions.crossAuto = true;
                                    } else {
                                        values.plotOptions.crossValue = value;
                                        values.plotOptions.crossAtEnd = false;
                                        values.plotOptions.crossAuto = false;
                                    }
                                } catch (NumberFormatException e) {
                                    // not a number: leave the crossing unchanged
                                }
                            }
                        }
                        break;
                    }
                    
                    case 1: {
                        ChartRecordGroup categories = seriesInfo.getAxis((byte) 0);
                        if (categories != null) {
                            if (crossedAt.equals("end")) {
                                // A category axis with no scale record but with plot options uses
                                // the same plotOptions fields as the value axis; otherwise the
                                // scale record's atEnd and the dimension record's categoryCrossing
                                // carry the crossing.
                                if (categories.scaleRecord == null && categories.plotOptions != null) {
                                    categories.plotOptions.crossAtEnd = true;
                                    categories.plotOptions.crossAuto = true;
                                } else {
                                    categories.scaleRecord.atEnd = true;
                                    categories.dimensionRecord.categoryCrossing = true;
                                }
                            } else if (crossedAt.equals("start")) {
                                if (categories.scaleRecord == null && categories.plotOptions != null) {
                                    categories.plotOptions.crossAtEnd = false;
                                    categories.plotOptions.crossAuto = true;
                                } else {
                                    categories.scaleRecord.atEnd = false;
                                    categories.dimensionRecord.categoryCrossing = true;
                                }
                            } else {
                                try {
                                    Double value = Double.parseDouble(crossedAt);
                                    if (!(handler.chartDoc.getGroup(0).equals(seriesInfo))) {
                                        if (categories.scaleRecord == null && categories.plotOptions != null) {
                                            categories.plotOptions.crossAtEnd = true;
                                            categories.plotOptions.crossAuto = true;
                                        } else {
                                            categories.scaleRecord.atEnd = true;
                                            categories.dimensionRecord.categoryCrossing = true;
                                        }
                                    } else {
                                        if (categories.scaleRecord == null && categories.plotOptions != null) {
                                            categories.plotOptions.crossValue = value;
                                            categories.plotOptions.crossAtEnd = false;
                                            categories.plotOptions.crossAuto = false;
                                        } else {
                                            // The scale record holds a short, so the crossing
                                            // value is truncated: 2.7 becomes 2.
                                            categories.scaleRecord.crossAt = value.shortValue();
                                            categories.scaleRecord.atEnd = false;
                                            categories.dimensionRecord.categoryCrossing = false;
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    // not a number: leave the crossing unchanged
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }
}
