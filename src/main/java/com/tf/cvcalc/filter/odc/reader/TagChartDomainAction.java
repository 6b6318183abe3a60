package com.tf.cvcalc.filter.odc.reader;

import com.tf.base.TFLog;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.rec.ChartCategories;
import com.tf.spreadsheet.doc.CellRange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element 
 * which represents category format. Its resulting effect
 * mainly is an axis change and formula generation.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:domain} element.
 * </p>
 */
class TagChartDomainAction extends OdfTagAction {
    // a handle to the content handler
    private final OdcContentHandler handler;
    
    // the chart series to be worked on
    private ChartSheet series;
    /**
     * <p>
     * Constructs a chart domain handling 
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartDomainAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type domain class. Its resulting effect
     * mainly is an axis change and formula generation.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:domain} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);

        // obtain the current series
        series = handler.currentSeries;
        
        if (series != null) {
            // domainIndex counts the domain elements seen so far and is incremented before use.
            // For bubble charts, index 0 selects the legend-style categories and index 1 selects
            // the x categories. Counting starts from whatever value the handler holds beforehand.
            handler.domainIndex++;

            String type = handler.seriesType;
            // read the range address of the domain values
            String valCellRangeAddress = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "cell-range-address");
            if (valCellRangeAddress != null) {

                CellRange cRange = null;
                byte[] data = null;
                
                // A local table range is kept as a cell range. Any other address is compiled into
                // formula bytes against the current sheet.
                boolean numbers = handler.isLocalTable(valCellRangeAddress);
                
                if (numbers) {
                    cRange = handler.makeLocalTableRange(valCellRangeAddress);
                } else {
                    try {
                        data = handler.fGenerator.generate(handler.formulaParser.parseReferenceList(valCellRangeAddress),
                                handler.sheet.getSheetIndex(), true);
                    } catch (Exception e) {
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                        // On a formula failure the error is logged and the element is dropped,
                        // leaving no axis or legend record. domainIndex has already been
                        // incremented at this point.
                        return;
                    }
                }
                
                if (handler.isScatterChart(type) || (handler.isBubbleChart(type) && handler.domainIndex == 1)) {
                    ChartCategories chartCategories = new ChartCategories((byte) 2);

                    if (numbers) {
                        // If makeLocalTableRange returns null, the categories keep their default
                        // reference type and no range is recorded.
                        if (cRange != null) {
                            handler.xLabelsRange = cRange;
                            chartCategories.formula = null;
                            chartCategories.referenceType = 1;
                        }
                    } else {
                        chartCategories.formula = data;
                        chartCategories.referenceType = 2;
                    }

                    // Scatter charts, and the second domain of a bubble chart, supply x values.
                    // These are stored as the series axis categories and also kept on the handler.
                    series.axisRecord = chartCategories;
                    series.sheetProperties.categoryType = 1;
                    // save this as the category record
                    handler.categories = chartCategories;
                } else if (handler.isBubbleChart(type) && handler.domainIndex == 0) {
                    // The first domain of a bubble chart is treated as series data. Its range is
                    // appended to the handler's data range list.
                    ChartCategories chartCategories = new ChartCategories((byte) 1);
                    if (numbers) {
                        if (cRange != null) {
                            handler.seriesDataRangeList.add(cRange);
                            chartCategories.formula = null;
                            chartCategories.referenceType = 1;
                        }
                    } else {
                        chartCategories.formula = data;
                        chartCategories.referenceType = 2;
                    }
                    series.legendRecord = chartCategories;
                }
            }
        }
    }
    
    /**
     * This method handles the end of a {@code chart:domain} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
}
