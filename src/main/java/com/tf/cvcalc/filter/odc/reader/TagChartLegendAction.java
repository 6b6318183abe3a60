package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.drawing.FillFormat;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * This class handles an ODF chart style element
 * of type legend class. Its resulting effect
 * mainly is legend format change.
 * </p>
 * <p>
 * As the name suggests, this class handles a single
 * {@code chart:legend} element.
 * </p>
 */
class TagChartLegendAction extends OdfTagAction {
    // a handle to the content handler
    private final OdcContentHandler handler;
    
    /**
     * <p>
     * Constructs a chart legend handling 
     * {@code OdfTagAction} object.
     * </p>
     * @param handler {@link OdcContentHandler}
     */
    TagChartLegendAction(OdcContentHandler handler) {
        this.handler = handler;
    }
    
    /**
     * <p>
     * Responsible for handling an odf chart style element
     * of type legend class. Its resulting effect
     * mainly is legend format change.
     * </p>
     * As the name suggests, this class handles a single
     * {@code chart:legend} element.
     * @param qName the qualified name of the element
     * @param atts {@code Attributes} of the element
     */
    @Override
    public void start(String qName, Attributes atts) {
        super.start(qName, atts);
        
        String valLegendPos = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:chart:1.0", "legend-position");
        
        // legend position code in the interval [0, 4]
        int excelPos = 3;
        
        if(valLegendPos != null) {
            if (valLegendPos.equals("bottom-end") ||
                    valLegendPos.equals("bottom-start") ||
                    valLegendPos.equals("bottom")) {
                excelPos = 0;
            } else if (valLegendPos.equals("top-end")) {
                excelPos = 1;
            } else if (valLegendPos.equals("top-start") || 
                    valLegendPos.equals("top")) {
                excelPos = 2;
            } else if (valLegendPos.equals("end")) {
                excelPos = 3;
            } else if (valLegendPos.equals("start")) {
                excelPos = 4;
            }
        }
        
        // The position record is always rebuilt, even without a style. This assumes series 0 of
        // the first sheet exists.
        handler.chartDoc.getLegend().format = 
            ChartLabelUtil.create(handler.chartDoc, (byte) excelPos);
        
        ChartLegend legend = handler.chartDoc.getLegend();
        
        String styleName = handler.getStyleName(atts);
        if (styleName != null) {
            OdfElement style = handler.getAutomaticStyleElement(styleName);
            
            if (style != null) {
                boolean isAuto = false;
                List chartStyles = handler.getChartStyles(style);
                
                if (chartStyles != null) {
                    for (Iterator it = chartStyles.iterator(); it.hasNext();) {
                        OdfElement chartStyle = (OdfElement) it.next();
                        String valAuto = chartStyle.getString("auto-position");
                        if (valAuto != null) {
                            // The last chart style with an auto-position attribute decides the
                            // value.
                            isAuto = handler.isTrue(valAuto);
                        }
                    }
                }
                
                if (!isAuto) {
                    String valX = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "x");
                    
                    if (valX != null) {
                        // Positions are scaled to a range of 0 to 4000 across the chart. For
                        // example, x = 2 on a chart 8 wide gives 1000. A chart width of zero gives
                        // an infinite result, which the cast clamps to Integer.MAX_VALUE.
                        legend.position.x  = (int) ((OdfLengthParser.parseLength(valX, 5) * 4000.0F) / handler.chartWidth);
                    }
                    
                    String valY = atts.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "y");
                    
                    if (valY != null) {
                        legend.position.y  = (int) ((OdfLengthParser.parseLength(valY, 5) * 4000.0F) / handler.chartHeight);
                    }
                    
                    // Auto position is only written as false inside this branch. When isAuto is
                    // true the layout keeps its previous setting.
                    legend.setAutoLayout(isAuto);
                }
                
                List graphicsStyles = handler.getGraphicStyles(style);
                
                if (graphicsStyles != null) {
                    PlotAreaFrame plotArea = legend.frame != null ? legend.frame : (legend.frame = PlotAreaFrame.createFrame(handler.chartDoc));
                    
                    if (plotArea.lineFormat == null) {
                        plotArea.lineFormat = new PlotAreaRecord();
                    }
                    
                    if (plotArea.areaFormat == null) {
                        plotArea.areaFormat = new PlotAreaFormat();
                    }
                    
                    // The returned shape record replaces the legend's own. A picture fill then
                    // triggers creation of the legend picture.
                    plotArea.shapeFormat = handler.makeGraphic(graphicsStyles, styleName, 
                            plotArea.lineFormat, plotArea.areaFormat, null, 
                            plotArea.shapeFormat, false);
                    
                    if (plotArea.shapeFormat != null && plotArea.shapeFormat.shape != null &&
                            plotArea.shapeFormat.shape.getFillFormat() != null) {
                        // fill type 3 is a picture fill
                        if (plotArea.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 3) {
                            plotArea.picture = handler.createPic();
                        }
                    }
                }
                
                List textStyles = handler.getTextStyles(style);
                
                if (textStyles != null) {
                    // The font list from setFonts replaces the legend's fonts, using the legend's
                    // existing font info.
                    legend.title.font = handler.setFonts(textStyles, legend.title.textFormat);
                }
            }
        }
    }
    
    /**
     * This method handles the end of a {@code chart:legend} element.
     * @param string the qualified name of the element.
     * @throws SAXException If an error occurs.
     */
    @Override
    public void end(String string) throws SAXException {
        super.end(string);
    }
}
