/*
 * Builds a ChartTitle for a chart:title element according to its parent. Under chart it reuses or
 * creates the document title; under axis it creates a new title, links it by axis type and stores
 * it in handler.axisTitle. Positions from svg:x and svg:y are scaled to units of 4000 across the
 * chart's width and height. When a title was made, its automatic style sets the frame's line and
 * area from the graphic properties and the font from the text properties. Under any other parent
 * nothing is built.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvchart.doc.ChartRecordGroup;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.PlotAreaFrame;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartLayoutRecord;
import com.tf.cvchart.doc.rec.LinkedDataRecord;
import com.tf.drawing.FillFormat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * chart:title
 */
class TagChartTitleAction extends OdfTagAction {

    /**
     * OdcContentHandler
     */
    private final OdcContentHandler handler;

    /**
     * Constructor of TagChartTitleAction
     * @param handler - OdcContentHandler
     */
    TagChartTitleAction(final OdcContentHandler handler) {

        this.handler = handler;
    }

    @Override
    public void start(String qname, Attributes attr) {

        super.start(qname, attr);

        	final String parentName = getNearestParent(handler.trace);
        // Only the parent's local name is compared.
        String parent = getLocalName(parentName);
        ChartTitle title = null;
        if (parent.equals("chart")) {
            title = handler.chartDoc.getTitle();
            if (title == null) {
                title = new ChartTitle(handler.chartDoc);
                handler.chartDoc.setTitle(title);
            }

            // The frame and layout are replaced even when an existing document title is reused, so
            // earlier frame settings are dropped.
            title.frame = new PlotAreaFrame(handler.chartDoc);
            title.layout = new ChartLayoutRecord((short) 2, (short) 2);
            String x = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "x");
            String y = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "y");
            if (x != null) {
                // The offset is scaled to 4000 units of chart width and truncated. For example, a
                // parsed length of 2000 on a width of 8000 gives 1000. A width of 0 makes the
                // float division infinite, which the cast turns into Integer.MAX_VALUE.
                title.textFormat.x = (int) (4000f * OdfLengthParser.parseLength(x, 5) / handler.chartWidth);
                title.layout.x = title.textFormat.x;
            }
            if (y != null) {
                title.textFormat.y = (int) (4000f * OdfLengthParser.parseLength(y, 5) / handler.chartHeight);
                title.layout.y = title.textFormat.y;
            }
            // Document titles get link type 1. Axis titles get a link chosen from the axis chart
            // type below.
            title.link = new LinkedDataRecord((short) 1, (short) 0, (short) 0);
        } else if (parent.equals("axis")) {
            title = new ChartTitle(handler.chartDoc);
            title.frame = new PlotAreaFrame(handler.chartDoc);
            title.layout = new ChartLayoutRecord((short) 2, (short) 2);
            ChartRecordGroup axis = handler.currentAxis;
            if (axis != null) {
                // Axis chart types 0, 1 and 2 map to link types 3, 2 and 7; any other type leaves
                // the link unset.
                if (axis.chartType == 0) {
                    title.link = new LinkedDataRecord((short) 3, (short) 0, (short) 0);
                } else if (axis.chartType == 1) {
                    title.link = new LinkedDataRecord((short) 2, (short) 0, (short) 0);
                } else if (axis.chartType == 2) {
                    title.link = new LinkedDataRecord((short) 7, (short) 0, (short) 0);
                }

                String x = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "x");
                String y = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "y");
                if (x != null) {
                    title.textFormat.x = (int) (4000f * OdfLengthParser.parseLength(x, 5) / handler.chartWidth);
                    title.layout.x = title.textFormat.x;
                }
                if (y != null) {
                    title.textFormat.y = (int) (4000f * OdfLengthParser.parseLength(y, 5) / handler.chartHeight);
                    title.layout.y = title.textFormat.y;
                }
                // The title is stored only when a current axis exists. Without one it is built,
                // styled below and then dropped.
                handler.axisTitle = title;
            }
        }

        //extra: get text style name
        if(title != null)
        {
            String styleName = handler.getStyleName(attr);
            if (styleName != null) {
                OdfElement st = handler.getAutomaticStyleElement(styleName);
                if (st != null) {
                    //graphic style
                    List<OdfElement> propLST = handler.getGraphicStyles(st);
                    // Before makeGraphic runs, the line is set to non-automatic style 5 and a
                    // missing area record is created, so the style's own properties can overwrite
                    // these defaults.
                    if (propLST != null) {
                        PlotAreaFrame ps = title.frame;
                    	if (ps.lineFormat == null) ps.lineFormat = new PlotAreaRecord();
                        ps.lineFormat.auto = false;
                        ps.lineFormat.style = 5;
                        if (ps.areaFormat == null) ps.areaFormat = new PlotAreaFormat();
                        ps.shapeFormat = handler.makeGraphic(propLST, styleName, ps.lineFormat, ps.areaFormat, null, ps.shapeFormat, false);
                        if (ps.shapeFormat != null && ps.shapeFormat.shape != null &&
                                ps.shapeFormat.shape.getFillFormat() != null &&
                                ps.shapeFormat.shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 3) {
                            ps.picture = handler.createPic();
                        }
                    } else {
                        // With no graphic properties, the frame gets a non-automatic line of style
                        // 5, a non-automatic area with pattern 0, and no shape format.
                        PlotAreaFrame ps = title.frame;
                        PlotAreaRecord pp = ps.lineFormat;
                        if (pp == null) {
                            pp = new PlotAreaRecord();
                            ps.lineFormat = pp;
                        }
                        pp.auto = false;
                        pp.style = 5;

                        if (ps.areaFormat == null) ps.areaFormat = new PlotAreaFormat();
                        ps.areaFormat.auto = false;
                        ps.areaFormat.pattern = 0;
                        ps.shapeFormat = null;
                    }

                    //text style
                    List<OdfElement> textProLST = handler.getTextStyles(st);
                    // Text properties set the title font from the title's text format.
                    if (textProLST != null) {
                        //Following code is for Text Element
                        title.font = handler.setFonts(textProLST,title.textFormat);
                    }
                }
            }
        }

    }

    @Override
    public void end(String qname) throws SAXException {
        // Closing a title needs no extra work here, so end only delegates to the superclass.
        super.end(qname);
    }
}
