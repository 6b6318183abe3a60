package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AxisInfoRecord;
import com.tf.cvchart.doc.rec.GridInfoRecord;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element
 * of type error-indicator class. Its resulting effect
 * mainly is error bar format change.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:error-indicator} element.
 * </p>
 */
class TagChartErrorIndicatorAction extends OdfTagAction {
    // a handle to the content handler
    private final OdcContentHandler handler;
    
    // information about the error-bar 
    private ErrorBarInformation errorBar;
    
    /**
     * <p>
     * Constructs a chart error indicator handling 
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartErrorIndicatorAction(OdcContentHandler handler) {
        this.handler = handler;
        // This shares the handler's error bar state. Settings written here stay on that object for
        // later elements.
        errorBar = handler.errorBar;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type error-indicator class. Its resulting effect
     * mainly is error bar format change.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:error-indicator} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);
        
        String styleName = handler.getStyleName(atts);
        
        // the same graphic styles are used for the lower and the upper error bars
        List graphicsStyles = null;
        
        if (styleName != null) {
            OdfElement style = handler.getAutomaticStyleElement(styleName);

            if (style != null) {
                // error-category attribute denotes the type of the error bar
                List chartStyles = handler.getChartStyles(style);
                
                for (Iterator it = chartStyles.iterator(); it.hasNext();) {
                    OdfElement chartStyle = (OdfElement) it.next();
                    String valErrorCategory = chartStyle.getString("error-category");
                    
                    if (valErrorCategory != null) {
                        if (valErrorCategory.equals("constant")) {
                            errorBar.errorBarType = 2;
                        } else if (valErrorCategory.equals("percentage")) {
                            errorBar.errorBarType = 1;
                        } else if (valErrorCategory.equals("standard-deviation")) {
                            errorBar.errorBarType = 3;
                        } else if (valErrorCategory.equals("standard-error")) {
                            errorBar.errorBarType = 5;
                        } else if (valErrorCategory.equals("error-margin") ||
                            valErrorCategory.equals("variance") || 
                            valErrorCategory.equals("cell-range")) {
                            // These categories have no mapping. Both indicators are turned off, so
                            // no bar is created, and they stay off on the shared state.
                            errorBar.isErrorLowerIndicator = false;
                            errorBar.isErrorUpperIndicator = false;
                        }
                    }
                }
                
                graphicsStyles = handler.getGraphicStyles(style);
            }
        }

        // identify the objects (bars) using the "dimension" attribute value
        String valDimension = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "dimension");

        if (errorBar.isErrorLowerIndicator) {
            // set error bar object (bars)
            int lowType = "x".equals(valDimension) ? 2 : 4;
            // Percentage errors (type 1) use the percentage for both bars. Other types use the
            // separate lower and upper limits.
            double value = errorBar.errorBarType == 1 ? 
                    errorBar.errorPercentage : errorBar.errorLowerLimit;
            // The series index is one-based. For example, a current series with 3 plot rows gives
            // index 4.
            setErrorBarDoc(handler.chartDoc, (short) (handler.currentSeries.getPlotRows() + 1), 
                    (byte) lowType, errorBar.errorBarType, value, graphicsStyles, styleName);
        }

        if (errorBar.isErrorUpperIndicator) {
            // set error bar object (bars)
            int highType = "x".equals(valDimension) ? 1 : 3;
            double value = errorBar.errorBarType == 1 ? 
                    errorBar.errorPercentage : errorBar.errorUpperLimit;
            setErrorBarDoc(handler.chartDoc, (short) (handler.currentSeries.getPlotRows() + 1), 
                    (byte) highType, errorBar.errorBarType, value, graphicsStyles, styleName);
        }
    }
    
    /**
     * Creates chart series with error bar record.
     *
     * @param document the chart document.
     * @param seriesIndex index of the series the error bar belongs to.
     * @param indicatorType error bar indicator type.
     * @param errorType error bar error type.
     * @param value error bar value.
     * @param graphicsStyles graphic styles of the error bar.
     * @param styleName the style name of the error bar.
     */
    private void setErrorBarDoc(ChartDocument document, short seriesIndex, byte indicatorType,
            byte errorType, double value, List graphicsStyles, String styleName) {

        ChartSheet series = new ChartSheet(document);
        AxisInfoRecord seriesInfoRecord = new AxisInfoRecord();
        GridInfoRecord errorBarRecord = new GridInfoRecord();

        seriesInfoRecord.seriesIndex = seriesIndex;

        // The format is keyed by the current type count, so every error bar gets a new type slot.
        SeriesFormat plotFormat = ChartLabelUtil.createSeriesFormat(document, (short) document.getItemCount(), (short) -1);

        series.plotLayout = plotFormat;
        series.axisInfo = seriesInfoRecord;

        errorBarRecord.indicatorType = indicatorType;
        errorBarRecord.errorType = errorType;
        errorBarRecord.value = value;
        errorBarRecord.hasValue = true;

        series.gridInfo = errorBarRecord;

        if (graphicsStyles != null) {
            plotFormat = series.plotLayout;

            if (plotFormat.lineFormat == null) {
                plotFormat.lineFormat = new PlotAreaRecord((short) 0);
            }

            // Only the area record is styled. The returned shape record is discarded, so error
            // bars get no picture fill.
            handler.makeGraphic(graphicsStyles, styleName, plotFormat.lineFormat, null, null, null, false);
        }

        // add the error bar series to the chart
        handler.chartDoc.addSeries(series);
    }
    
    /**
     * This method handles the end of a {@code chart:error-indicator} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
}
