package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.PieOffsetRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.cvchart.doc.rec.ChartShapeRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.SeriesRecord;
import com.tf.drawing.FillFormat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element 
 * which represents datapoint format. Its resulting effect
 * mainly is a series change.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:data-point} element.
 * </p>
 */
class TagChartDataPointAction extends OdfTagAction {
    // a handle to the content handler
    private final OdcContentHandler handler;
    
    /**
     * <p>
     * Constructs a chart data point handling
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartDataPointAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type data-point class. Its resulting effect
     * mainly is a series change.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:data-point} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);
        
        // the repeat count of the data point is applied to the last series
        String valRepeat = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "repeated");
        if (valRepeat != null) {
            // The repeat count is written to the series last added to the chart document, not to
            // handler.currentSeries. A missing or empty series list makes the index -1, and a
            // value outside the short range makes parseShort throw, which aborts the element.
            handler.chartDoc.getSheet(handler.chartDoc.getItemCount() - 1).sheetProperties.repeatCount = Short.parseShort(valRepeat);
            // The same parsed value is stored as the repeat length too, so a repeated data point
            // spans as many entries as it repeats.
            handler.chartDoc.getSheet(handler.chartDoc.getItemCount() - 1).sheetProperties.repeatLength = Short.parseShort(valRepeat);
        }
        
        String styleName = handler.getStyleName(atts);
        
        if (styleName != null) {
            OdfElement style = handler.getAutomaticStyleElement(styleName);
            
            if (style != null) {
                List graphicsStyles = handler.getGraphicStyles(style);
            
                if (graphicsStyles != null) {
                    ChartSheet currentSeries = handler.currentSeries;
                    
                    if (currentSeries != null) {
                        // A new format is built and appended for every styled data point. Styling
                        // is only applied when the current series exists and the style has graphic
                        // properties.
                        SeriesFormat series = makeDataPointFormat(currentSeries);
                        
                        // The copy from the plot layout can leave these records null, and
                        // makeGraphic is handed both of them to fill in.
                        if (series.lineFormat == null) {
                            series.lineFormat = new PlotAreaRecord();
                        }
                        
                        if (series.areaFormat == null) {
                            series.areaFormat = new PlotAreaFormat();
                        }
                        
                        // The returned shape record replaces the cloned one, so the data point
                        // ends up with its own shape rather than the series layout's shape.
                        series.shapeFormat = handler.makeGraphic(graphicsStyles, styleName, 
                                series.lineFormat, series.areaFormat, null, 
                                series.shapeFormat, false);
                        if (series.shapeFormat != null && series.shapeFormat.shape != null &&
                                series.shapeFormat.shape.getFillFormat() != null) {
                            // fill type 3 is a picture fill
                            if (series.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 3) {
                                // A picture object is only created when the resulting fill is a
                                // picture fill. Any other fill leaves series.picture as it was.
                                series.picture = handler.createPic();
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * This method handles the end of a {@code chart:data-point} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
    
    /**
     * Creates data point format.
     *
     * @param chartSheet Chart sheet current series.
     * @return SeriesFormat object.
     */
    private SeriesFormat makeDataPointFormat(ChartSheet chartSheet) {
    
        // The new format starts as a copy of the series plot layout, so a data point without a
        // style of its own inherits the series look. Each record is cloned only when present, so a
        // null record stays null.
        SeriesFormat dataPointFormat = new SeriesFormat(handler.chartDoc);

        if (chartSheet.plotLayout.pieOffsetRecord != null) {
            dataPointFormat.pieOffsetRecord = (PieOffsetRecord) chartSheet.plotLayout.pieOffsetRecord.clone();
        }

        if (chartSheet.plotLayout.areaFormat != null) {
            dataPointFormat.areaFormat = (PlotAreaFormat) chartSheet.plotLayout.areaFormat.clone();
            
        }

        if (chartSheet.plotLayout.shapeFormat != null) {
            dataPointFormat.shapeFormat = (ChartShapeRecord) chartSheet.plotLayout.shapeFormat.clone();
        }

        if (chartSheet.plotLayout.lineFormat != null) {
            dataPointFormat.lineFormat = (PlotAreaRecord) chartSheet.plotLayout.lineFormat.clone();
        }

        if (chartSheet.plotLayout.markerFormat != null) {
            dataPointFormat.markerFormat = (ChartBoundsRecord) chartSheet.plotLayout.markerFormat.clone();
        }

        if (chartSheet.plotLayout.smoothing != null) {
            dataPointFormat.smoothing = (SeriesFormat.Smoothing) chartSheet.plotLayout.smoothing.clone();
        }

        // Fills the series info record.
        SeriesRecord seriesInfoRecord = dataPointFormat.seriesRecord;
        // The count is the size of the series list before this format is added. For example, with
        // 2 formats already present the count is 2, and the list grows to 3 afterwards.
        seriesInfoRecord.index = (short) chartSheet.seriesList.size();
        seriesInfoRecord.rows = chartSheet.plotLayout.seriesRecord.rows;
        seriesInfoRecord.cols = chartSheet.plotLayout.seriesRecord.cols;

        // The format is added to the sheet before being returned, so the caller styles an entry
        // that is already in the list.
        chartSheet.addSeries(dataPointFormat);
        
        return dataPointFormat;
    }
}
