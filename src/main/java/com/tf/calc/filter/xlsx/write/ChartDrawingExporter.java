/*
 * Serializes the shapes drawn over a chart into a chart user-shapes XML part. addShape collects
 * the shapes, doExport writes each one as a cdr:relSizeAnchor whose from/to points are fractions
 * of the chart area, and getContents then serves the UTF-8 bytes. Each shape is routed by kind to
 * group, WordArt, connector, plain shape, picture or embedded-chart markup, and groups recurse
 * with their own bounds as the parent rectangle. Pictures and nested charts are added as child
 * parts, and the relationship id returned for each is kept in rid, which getRID exposes while the
 * referencing markup is written. Image and chart lookups and counts search this part's children
 * first and then defer to the parent chart exporter.
 */
package com.tf.calc.filter.xlsx.write;

import java.awt.Color;
import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.CalcDrawingMLBlipStore;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTextBodyExporter;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.formula.FormulaUnparser;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChartDrawingExporter extends DrawingExporter implements IChartHandler, IFormulaProvider, IImageHandler {

    /**
     * Part number used only to build the file name in getName, for example 3 gives drawing3.xml.
     */
    private int id;

    /**
     * Rectangle of the host chart. writeShapeProperty converts it with getTwipToEmuRectangle
     * before scaling ratio bounds, and group and xfrm bounds are derived from it as the outermost
     * parent.
     */
    private Rectangle hostControlShapeBounds;

    /**
     * Raw LinkedList of IShape in the order addShape received them; doExport writes them in this
     * same order.
     */
    private List shapes = null;

    /**
     * UTF-8 bytes produced by the last doExport; null before the first export and after
     * clearContents.
     */
    private byte[] contents;

    /**
     * Built in init from this exporter and the sheet's book, then paired with the factory in the
     * PictureParts context shared by sppr and pic.
     */
    private CVDrawingMLBlipStore blipStore = null;

    /**
     * Besides building export objects, it carries currentShapeBoundRect, the rectangle of the
     * shape being written, which writeXFrm, writeGraphicFrame and writeShapeProperty read or fill
     * in.
     */
    private CalcDrawingMLExportObjectFactory factory = null;

    private PictureParts context = null;

    /**
     * One properties model shared by shapeCTSPExporter and chartCTSPExporter; each caller must
     * call setShape just before exporting, because the model holds only the last shape set.
     */
    private DrawingMLExportCTShapeProperties sppr;

    /**
     * Starts empty from init; writeShapeTextProperty replaces it with a generated body for each
     * shape that has text.
     */
    private DrawingMLCTTextBody txBody;

    private DrawingMLTextBodyExporter txBodyExporter;

    /**
     * Writes shape properties under the cdr prefix for user shapes; chartCTSPExporter below writes
     * the same model under the c prefix.
     */
    private DrawingMLTagExporter shapeCTSPExporter;

    private DrawingMLTagExporter chartCTSPExporter;

    /**
     * Picture model whose shape field writePictureFrame sets just before picExporter writes the
     * cdr:pic element.
     */
    private DrawingMLExportCTPicture pic;

    private CalcDrawingMLCTPictureTagExporter picExporter;

    /**
     * Relationship id of the most recently added child part. It starts at 1 in init, and setRID
     * updates it after each chart or image is linked.
     */
    private int rid;

    /**
     * Keyed by object identity, so two ImageExporter instances stay separate even if equals would
     * match them; it maps each to the relationship id it got from this part.
     */
    private Map<ImageExporter, Integer> imageRelationIds = new IdentityHashMap<ImageExporter, Integer>();

    /**
     * Parent chart exporter. Image lookups, image and chart counts and the formula unparser fall
     * back to it or come from it.
     */
    private CalcDrawingChartExporter parent;

    private SheetModel sheet;

    /**
     * Passes sheet, id and path to DrawingExporter, stores the chart parent and bounds, and then
     * builds all export helpers via init.
     */
    public ChartDrawingExporter(SheetExporter exporter, DrawingExporter parent, CalcDrawingChartExporter chart, SheetModel sheet, int id, String path, Rectangle hostControlShapeBounds) {
        super(exporter, sheet, id, path);
        this.parent = chart;
        this.sheet = sheet;
        this.id = id;
        this.hostControlShapeBounds = hostControlShapeBounds;

        this.init(sheet);
    }

    /**
     * Creates the shape list and the exporter chain in dependency order: blipStore and factory
     * feed the PictureParts context, which sppr and pic need, and each tag exporter wraps one of
     * those models.
     */
    private void init(SheetModel sheet) {
        this.rid = 1;
        this.shapes = new LinkedList();

        blipStore = new CalcDrawingMLBlipStore(this, sheet.getBook());
        factory = new CalcDrawingMLExportObjectFactory(sheet);
        context = new PictureParts(blipStore, factory);
        sppr = new DrawingMLExportCTShapeProperties(context);
        txBody = new DrawingMLCTTextBody();
        shapeCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "cdr");
        chartCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "c");
        pic = new DrawingMLExportCTPicture(context);
        picExporter = new CalcDrawingMLCTPictureTagExporter("pic", pic, "cdr");
        txBodyExporter = new DrawingMLTextBodyExporter(txBody, "cdr"); // shape text exporter
    }

    /**
     * Writes the complete c:userShapes document into memory and always returns true; an encoding
     * failure is logged and leaves contents as it was.
     */
    @Override
    public boolean doExport() {
        ByteArrayOutputStream bytearrayOutputStream = new ByteArrayOutputStream();

        try {
            // Text is encoded as UTF-8 through a buffered writer, so nothing reaches the byte
            // stream until the writer is flushed or closed.
            OutputStreamWriter oswriter = new OutputStreamWriter(bytearrayOutputStream, "UTF-8");
            PrintWriter writer = new PrintWriter(new BufferedWriter(oswriter));
            writer.print("<c:userShapes xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"); //$NON-NLS-1$
            for (int i = 0; i < shapes.size(); i++) {
                writeChartDrawing(writer, (IShape) shapes.get(i));
            }

            writer.print("</c:userShapes>"); //$NON-NLS-1$
            // Closing here flushes the BufferedWriter and the encoder; reading the bytes before
            // this would lose the buffered tail of the XML.
            writer.close();

            contents = bytearrayOutputStream.toByteArray();
        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                bytearrayOutputStream.close();
            } catch (IOException e) {

            }
        }

        return true;
    }

    /**
     * Each shape gets its own relSizeAnchor that declares the cdr namespace, holding the from/to
     * anchor followed by the shape markup.
     */
    private void writeChartDrawing(PrintWriter writer, IShape shape) {
        writer.print("<cdr:relSizeAnchor xmlns:cdr=\"http://schemas.openxmlformats.org/drawingml/2006/chartDrawing\">"); //$NON-NLS-1$

        writeAnchor(writer, shape);
        writeShape(writer, shape);

        writer.print("</cdr:relSizeAnchor>"); //$NON-NLS-1$
    }

    /**
     * Anchor points come from the shape's ChildBounds ratio bounds, so the cast fails for shapes
     * whose bounds are not ChildBounds.
     */
    private void writeAnchor(PrintWriter writer, IShape shape) {
        RatioBounds bounds = null;

        // a rotated shape may carry its anchor bounds in a separate property
        if (shape.getRotation() != 0) {
            ChildBounds tmpBounds = (ChildBounds) shape.get(IShape.ROTATED_BOUNDS);
            if (tmpBounds == null) {
                tmpBounds = (ChildBounds) shape.getBounds();
            }
            bounds = tmpBounds.ratioBounds;
        } else {
            bounds = ((ChildBounds) shape.getBounds()).ratioBounds;
        }

        writeStartingAnchorPoint(writer, bounds);
        writeEndingAnchorPoint(writer, bounds);
    }

    /**
     * Writes left and top as cdr:from using Double.toString; a left of 0.25 appears as
     * <cdr:x>0.25</cdr:x>.
     */
    private void writeStartingAnchorPoint(PrintWriter writer, RatioBounds bounds) {
        double x = bounds.left;
        double y = bounds.top;

        writer.print("<cdr:from>"); //$NON-NLS-1$
        writer.print("<cdr:x>" + Double.toString(x) + "</cdr:x>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("<cdr:y>" + Double.toString(y) + "</cdr:y>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("</cdr:from>"); //$NON-NLS-1$
    }

    /**
     * Writes right and bottom as cdr:to. With the from point, a shape spanning the middle half of
     * the chart gets from 0.25/0.25 and to 0.75/0.75.
     */
    private void writeEndingAnchorPoint(PrintWriter writer, RatioBounds bounds) {
        double x = bounds.right;
        double y = bounds.bottom;

        writer.print("<cdr:to>"); //$NON-NLS-1$
        writer.print("<cdr:x>" + Double.toString(x) + "</cdr:x>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("<cdr:y>" + Double.toString(y) + "</cdr:y>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("</cdr:to>"); //$NON-NLS-1$
    }

    /**
     * Handles a top-level shape. Shapes that are neither AutoShape nor GroupShape leave the anchor
     * with only its from and to points.
     */
    private void writeShape(PrintWriter writer, IShape shape) {
        if (shape instanceof AutoShape) {
            // Clearing the shared rectangle makes writeXFrm and writeShapeProperty compute bounds
            // from the host chart instead of reusing the previous shape's rectangle.
            factory.currentShapeBoundRect = null;
            writeShapeElements(writer, shape);
        } else if (shape instanceof GroupShape) {
            writeGroupShapeElement(writer, shape, hostControlShapeBounds);
        }
    }

    /**
     * Recursive writer for grouped shapes. parentBounds is the host chart rectangle at the top and
     * the enclosing group's rectangle below it, and the rectangle computed here becomes the parent
     * for the children.
     */
    private void writeGroupShapeElement(PrintWriter writer, IShape groupShape, Rectangle parentBounds) {
        Rectangle bounds = XlsxWriteUtil.getCurrentBoundsRectangle(parentBounds, groupShape, sheet);
        if (groupShape instanceof AutoShape) {

            // Inside a group, the computed rectangle is stored so that writeShapeProperty skips
            // its ratio-based calculation and writeXFrm uses this rectangle.
            factory.currentShapeBoundRect = bounds;
            writeShapeElements(writer, groupShape);
        } else if (groupShape instanceof GroupShape) {
            GroupShape grp = (GroupShape) groupShape;
            int id = (int) grp.getShapeID();

            writer.print("<cdr:grpSp>");
            {
                writer.print("<cdr:nvGrpSpPr>");
                {
                    writer.print("<cdr:cNvPr id=\"" + id + "\" name=\"Group " + id + "\"/>");
                    writer.print("<cdr:cNvGrpSpPr/>");
                }
                writer.print("</cdr:nvGrpSpPr>");

                writer.print("<cdr:grpSpPr>");
                {
                    // Negative angles are shifted into the positive range and written in 60000ths
                    // of a degree, so -30 becomes 330 and rot 19800000; angles of 360 or more are
                    // written as they are.
                    double rotation = groupShape.getRotation();
                    if (rotation != 0) {
                        while (rotation < 0) {
                            rotation += 360;
                        }
                        writer.print("<a:xfrm rot =\"" + (int) (rotation * 60000) + "\">");
                    } else {
                        writer.print("<a:xfrm>");
                    }
                    writer.print("<a:off x=\"" + bounds.x + "\" y=\"" + bounds.y + "\"/>");
                    writer.print("<a:ext cx=\"" + bounds.width + "\" cy=\"" + bounds.height + "\"/>");

                    // The child offset and extent equal the group's own offset and extent, so
                    // child coordinates are read in the same space as the group.
                    writer.print("<a:chOff x=\"" + bounds.x + "\" y=\"" + bounds.y + "\"/>");
                    writer.print("<a:chExt cx=\"" + bounds.width + "\" cy=\"" + bounds.height + "\"/>");

                    writer.print("</a:xfrm>");
                }
                writer.print("</cdr:grpSpPr>");

                // Children are written in ShapeRange order, each measured against this group's
                // bounds.
                ShapeRange shapeRange = grp.getChildren();
                for (int i = 0; i < shapeRange.getShapeCount(); i++) {
                    writeGroupShapeElement(writer, shapeRange.getShape(i), bounds);
                }
            }
            writer.print("</cdr:grpSp>");
        }
    }

    /**
     * Chooses the markup for a single shape. Diagram types go to WordArt; host controls go to a
     * chart when they have a chart document and to a plain shape frame otherwise; the rest split
     * on shape type 75.
     */
    private void writeShapeElements(PrintWriter writer, IShape shape) {
        if (ShapeUtil.isDiagramType(shape.getShapeType())) {
            writeWordArtElement(writer, shape);
        } else {
            if (shape instanceof CVHostControlShape) {
                CVHostControlShape hostControlShape = (CVHostControlShape) shape;
                if (hostControlShape.getChartDocument() == null) {
                    writeShapeFrame(writer, shape);
                } else {
                    writeChart(writer, shape);
                }
            } else if (shape.getShapeType() != 75) {
                writeShapeFrame(writer, shape);
            } else {
                writePictureFrame(writer, shape);
            }
        }
    }

    /**
     * WordArt is written as a cdr:sp with fixed rectangle geometry and no fill or outline; its
     * look lies in the text run properties.
     */
    private void writeWordArtElement(PrintWriter writer, IShape shape) {
        writer.print("<cdr:sp macro=\"\" textlink=\"\">");
        {
            writeShapeNonVisualProperties(writer, shape);
            writeWordArtShapeProperties(writer, shape);
            writeWrodArtTextProperties(writer, shape);
        }
        writer.print("</cdr:sp>");
        
    }

    private void writeWordArtShapeProperties(PrintWriter writer, IShape shape) {
        writer.print("<cdr:spPr>");
        {
            writeXFrm(writer, shape);
            writeWordArtPrstGeom(writer, shape);
            writeWordArtAreaFormat(writer, shape);
            writeWordArtLineFormat(writer, shape);
        }
        writer.print("</cdr:spPr>");
    }

    /**
     * Writes the a:xfrm for WordArt, rotated the same way as groups, so -90 becomes 270 and rot
     * 16200000.
     */
    private void writeXFrm(PrintWriter writer, IShape shape) {
        Rectangle bounds = factory.currentShapeBoundRect;
        // A group sets the rectangle beforehand; a top-level shape has it cleared, so here it is
        // computed against the host chart bounds.
        if (null == bounds) 
            bounds = XlsxWriteUtil.getCurrentBoundsRectangle(hostControlShapeBounds, shape, sheet);
        
        double rotation = shape.getRotation();
        if (rotation != 0) {
            while (rotation < 0) {
                rotation += 360;
            }
            writer.print("<a:xfrm rot =\"" + (int) (rotation * 60000) + "\">");
        } else {
            writer.print("<a:xfrm>");
        }
        
        writer.print("<a:off x=\"" + bounds.x + "\" y=\"" + bounds.y + "\"/>");
        writer.print("<a:ext cx=\"" + bounds.width + "\" cy=\"" + bounds.height + "\"/>");
        
        writer.print("</a:xfrm>");
    }

    /**
     * Geometry, fill and outline are constants, independent of the shape passed in.
     */
    private void writeWordArtPrstGeom(PrintWriter writer, IShape shape) {
        writer.print("<a:prstGeom prst=\"rect\">");
        {
            writer.print("<a:avLst/>");
        }
        writer.print("</a:prstGeom>");
    }

    private void writeWordArtAreaFormat(PrintWriter writer, IShape shape) {
        writer.print("<a:noFill/>");
    }

    private void writeWordArtLineFormat(PrintWriter writer, IShape shape) {
        writer.print("<a:ln w=\"9525\" cap=\"flat\" cmpd=\"sng\">");
        {
            writer.print("<a:noFill/>");
            writer.print("<a:prstDash val=\"solid\"/>");
            writer.print("<a:round/>");
            writer.print("<a:headEnd type=\"none\" w=\"med\" len=\"med\"/>");
            writer.print("<a:tailEnd type=\"none\" w=\"med\" len=\"med\"/>");
        }
        writer.print("</a:ln> ");
    }

    /**
     * Builds the single-paragraph, single-run text body for WordArt from the GeoTextFormat, taking
     * fill and outline colours from the shape's fill and line formats resolved against the shape.
     */
    private void writeWrodArtTextProperties(PrintWriter writer, IShape shape) {
        GeoTextFormat geoTextFormat = shape.getGeoTextFormat();
        LineFormat lineFormat = shape.getLineFormat();
        Color fillColor = shape.getFillFormat().getColor().resolveAwtColor(shape);
        Color lineColorValue = lineFormat.getColor().resolveAwtColor(shape);

        String solidFillColor = XlsxWriteUtil.getStrColorForRGB(fillColor.getRGB());
        String typeface = CalcXmlUtils.normalizeData(geoTextFormat.getFontName());
        // The cast binds to the property value before the multiplication, so a size of 36.7
        // becomes 36 and then sz 2880.
        String sz = String.valueOf((int) geoTextFormat.getDoubleProperty(GeoTextFormat.SIZE) * 80);
        String lineColor = XlsxWriteUtil.getStrColorForRGB(lineColorValue.getRGB());
        shape.getTextFormat();

        writer.print("<cdr:txBody>");
        {
            writer.print("<a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"false\" anchor=\"t\" fromWordArt=\"1\"/>");
            writer.print("<a:lstStyle/>");
            writer.print("<a:p>");
            {
                writer.print("<a:pPr algn=\"ctr\" rtl=\"false\">");
                {
                    writer.print("<a:defRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" sz=\"1100\"/>");
                }
                writer.print("</a:pPr>");
                writer.print("<a:r>");
                {
                    writer.print("<a:rPr ");

                    writer.print("lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" ");
                    writer.print("altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" ");
                    writer.print("sz=\"" + sz + "\"");
                    // Bold and italic attributes are written only when set; otherwise they are
                    // omitted rather than written as 0.
                    if (geoTextFormat.getBooleanProperty(GeoTextFormat.BOLD)) 
                        writer.print(" b=\"1\"");
                    if (geoTextFormat.getBooleanProperty(GeoTextFormat.ITALIC)) 
                        writer.print(" i=\"1\"");
                    writer.print(">");

                    writer.print("<a:ln w=\"12700\">");
                    {
                        writer.print("<a:solidFill>");
                        {
                            writer.print("<a:srgbClr val=\"" + lineColor + "\"/>");
                        }
                        writer.print("</a:solidFill>");
                    }
                    writer.print("</a:ln>");
                    writer.print("<a:solidFill>");
                    {
                        writer.print("<a:srgbClr val=\"" + solidFillColor + "\"/>");
                    }
                    writer.print("</a:solidFill>");
                    // The outer shadow is written with fixed blur, distance, direction and black
                    // at alpha 40000, only when a shadow format exists and is enabled.
                    if (shape.getOuterShadowFormat() != null && shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED)) {
                        writer.print("<a:effectLst>");
                        {
                            writer.print("<a:outerShdw blurRad=\"50800\" dist=\"38100\" dir=\"2700000\" algn=\"tl\" rotWithShape=\"0\">");
                            {
                                writer.print("<a:prstClr val=\"black\">");
                                {
                                    writer.print("<a:alpha val=\"40000\"/>");
                                }
                                writer.print("</a:prstClr>");
                            }
                            writer.print("</a:outerShdw>");
                        }
                        writer.print("</a:effectLst>");
                    }
                    writer.print("</a:rPr>");
                    String wordartText = geoTextFormat.getText();
                    // The WordArt text passes through CalcXmlUtils.normalizeData before it is
                    // placed in a:t, as the typeface does above.
                    writer.print("<a:t>" + CalcXmlUtils.normalizeData(wordartText) + "</a:t>");
                }
                writer.print("</a:r>");
                writer.print("<a:endParaRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\">");
                {
                    writer.print("<a:latin typeface=\"" + typeface + "\"/>");
                    writer.print("<a:ea typeface=\"" + typeface + "\"/>");
                    writer.print("<a:cs typeface=\"" + typeface + "\"/>");
                }
                writer.print("</a:endParaRPr>");
            }
            writer.print("</a:p>");
        }
        writer.print("</cdr:txBody>");
    }

    /**
     * Exports the host control's chart as its own part, links it as a child of this part, and then
     * writes a graphic frame that refers to it.
     */
    private void writeChart(PrintWriter writer, IShape shape) {
        // The count covers the chart exporters already among this part's children plus the
        // parent's count; with 1 here and 2 from the parent, the new chart is number 4.
        int newChartId = getChartCount() + 1;
        CalcDrawingChartExporter chartExporter = new CalcDrawingChartExporter(newChartId, "xl/charts", shape, sheet, this);
        chartExporter.doExport();
        // setRID must come before writeGraphicFrame, which reads the id back through getRID for
        // the r:id attribute.
        int rId = addChild(chartExporter, getPath() + "/");
        setRID(rId);

        writeGraphicFrame(writer, shape);
    }

    /**
     * Writes a cdr:graphicFrame that points to the chart part most recently linked through rid,
     * using the shared rectangle for its position.
     */
    private void writeGraphicFrame(PrintWriter writer, IShape shape) {
        Rectangle bounds = factory.currentShapeBoundRect;
        writer.print("<cdr:graphicFrame macro=\"\">");
        {
            String name = null;
            writer.print("<cdr:nvGraphicFramePr>");
            {
                // Without a shape the frame gets id 0, a name from the chart count and a noGrp
                // lock; with a shape, the shape id supplies both the id and the name.
                if (shape == null) {
                    name = "Chart " + (getChartCount() + 1);

                    writer.print("<cdr:cNvPr id=\"" + 0 + "\" name=\"" + name + "\"/>");
                    writer.print("<cdr:cNvGraphicFramePr>");
                    writer.print("<a:graphicFrameLocks noGrp=\"1\"/>");
                } else {
                    int id = (int) shape.getShapeID();
                    name = "Chart " + id;
                    writer.print("<cdr:cNvPr id=\"" + id + "\" name=\"" + name + "\"/>");
                    writer.print("<cdr:cNvGraphicFramePr>");
                    writer.print("<a:graphicFrameLocks/>");
                }
            }
            writer.print("</cdr:cNvGraphicFramePr>");
            writer.print("</cdr:nvGraphicFramePr>");

            writer.print("<cdr:xfrm>");
            {
                // A top-level host control reaches here with the rectangle cleared by writeShape,
                // so it gets a zero offset and extent; inside a group it gets the group-computed
                // rectangle.
                if (bounds == null) {
                    writer.print("<a:off x=\"0\" y=\"0\"/>");
                    writer.print("<a:ext cx=\"0\" cy=\"0\"/>");
                } else {
                    writer.print("<a:off x=\"" + bounds.x + "\" y=\"" + bounds.y + "\"/>");
                    writer.print("<a:ext cx=\"" + bounds.width + "\" cy=\"" + bounds.height + "\"/>");
                }

            }
            writer.print("</cdr:xfrm>");
            writer.print("<a:graphic>");
            {
                writer.print("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">");
                {
                    // The chart namespace and relationships namespace are declared inline, because
                    // the graphic frame sits inside cdr markup that does not declare them.
                    writer.print("<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\"" + //$NON-NLS-1$
                                        " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"" + //$NON-NLS-1$
                                        " r:id=\"rId" + getRID() + "\"/>");
                }
                writer.print("</a:graphicData>");
            }
            writer.print("</a:graphic>");
        }
        writer.print("</cdr:graphicFrame>");
    }

    /**
     * A shape whose real type is 1 and that has a connector rule in the sheet's solver container
     * becomes cdr:cxnSp; every other shape becomes cdr:sp with the same three child sections.
     */
    private void writeShapeFrame(PrintWriter writer, IShape shape) {
        Rule.ConnectorRule connRule = (Rule.ConnectorRule) sheet.getSolverContainer().getRule(shape.getShapeID());

        if (XlsxWriteUtil.getRealShapeType(shape) == 1 && connRule != null) {
            writer.print("<cdr:cxnSp macro=\"\">");
            {
                writeShapeNonVisualProperties(writer, shape);
                writeShapeProperty(writer, shape);
                writeShapeTextProperty(writer, shape);
            }
            writer.print("</cdr:cxnSp>");
        } else {
            writer.print("<cdr:sp macro=\"\" textlink=\"\">");
            {
                writeShapeNonVisualProperties(writer, shape);
                writeShapeProperty(writer, shape);
                writeShapeTextProperty(writer, shape);
            }
            writer.print("</cdr:sp>");
        }
    }

    /**
     * Text is written only when the shape has a client text box with non-null text. Generation or
     * export errors are logged and the shape is left without a text body.
     */
    private void writeShapeTextProperty(PrintWriter writer, IShape shape) {
        ClientTextBox clientTextBox = (ClientTextBox) shape.getClientTextbox();
        if (clientTextBox != null && clientTextBox.text != null) {
            CalcDrawingShapeTextGenerator shapeTextGenerator = new CalcDrawingShapeTextGenerator(shape, sheet);

            try {
                // The txBody and txBodyExporter fields are replaced for each text-bearing shape,
                // so after this call they describe the last such shape.
                txBody = shapeTextGenerator.getTxBody();
                txBodyExporter = new DrawingMLTextBodyExporter(txBody, "cdr"); //$NON-NLS-1$
                txBodyExporter.export(writer);
            } catch (Exception e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
    }

    /**
     * Looks up the picture by the blip format index. A found picture is linked as an image part
     * and written as cdr:pic; a missing picture falls back to ordinary shape markup.
     */
    private void writePictureFrame(PrintWriter writer, IShape shape) {
        TFPicture tfpict = null;
        tfpict = sheet.getBook().blipStore.getPicture(shape.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1));

        if (tfpict != null) {
            writePictureFrameElement(tfpict, shape);
            // The cast assumes that a shape reaching the picture path is an AutoShape.
            pic.shape = (AutoShape) shape;
            picExporter.export(writer);
        } else {
            writeShapeFrame(writer, shape);
        }
    }

    /**
     * Uses the same connector test as writeShapeFrame so the non-visual block matches the element
     * written around it. Names are always written empty and ids come from the shape.
     */
    private void writeShapeNonVisualProperties(PrintWriter writer, IShape shape) {
        Rule.ConnectorRule connRule = (Rule.ConnectorRule) sheet.getSolverContainer().getRule(shape.getShapeID());

        if (XlsxWriteUtil.getRealShapeType(shape) == 1 && connRule != null) {
            writer.print("<cdr:nvCxnSpPr>");
            {
                writer.print("<cdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"\"/>");
                writer.print("<cdr:cNvCxnSpPr>");
                {
                    if (connRule != null) {
                        // A connection site of -1 means no attached end, so the start or end link
                        // is written only for ends with a real site.
                        if (connRule.connectionSiteIDA != -1) 
                            writer.print("<a:stCxn id=\"" + connRule.shapeIDA + "\" idx=\"" + connRule.connectionSiteIDA + "\"/>");
                        if (connRule.connectionSiteIDB != -1) 
                            writer.print("<a:endCxn id=\"" + connRule.shapeIDB + "\" idx=\"" + connRule.connectionSiteIDB + "\"/>");
                    }
                }
                writer.print("</cdr:cNvCxnSpPr>");
            }
            writer.print("</cdr:nvCxnSpPr>");
        } else {
            writer.print("<cdr:nvSpPr>");
            {
                writer.print("<cdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"\"/>");
                writer.print("<cdr:cNvSpPr>");
                writer.print("</cdr:cNvSpPr>");
            }
            writer.print("</cdr:nvSpPr>");
        }
    }

    /**
     * Writes cdr:spPr. A picture fill is linked as an image part first, and a missing shape
     * rectangle is derived from the ratio bounds before the properties are exported.
     */
    @Override
    protected void writeShapeProperty(PrintWriter writer, IShape shape) {
        // The fill's blip index selects the picture; linking it here sets rid before the
        // properties exporter runs.
        TFPicture tfpict = sheet.getBook().blipStore.getPicture(shape.getFillFormat().getIntProperty(FillFormat.BLIP_INDEX));
        if (tfpict != null) {
            writePictureFrameElement(tfpict, shape);
        }

        try {
            // Ratio bounds are scaled by the host chart size in EMU. For a width of 3000000 with
            // left 0.1 and right 0.4, x is 300000 and width is 900000; height and y are derived
            // from top and bottom the same way.
            if (factory.currentShapeBoundRect == null && shape.getBounds() instanceof ChildBounds) {
                RatioBounds ratioBounds = ((ChildBounds) shape.getBounds()).ratioBounds;
                Rectangle intRect = XlsxWriteUtil.getTwipToEmuRectangle(hostControlShapeBounds);

                int x = (int) Math.round(intRect.width * ratioBounds.left);
                int y = (int) Math.round(intRect.height * ratioBounds.top);
                int width = (int) Math.round(intRect.width * ratioBounds.right - intRect.width * ratioBounds.left);
                int height = (int) Math.round(intRect.height * ratioBounds.bottom - intRect.height * ratioBounds.top);

                factory.currentShapeBoundRect = new Rectangle(x, y, width, height);
            }
            // Any failure, including a non-AutoShape cast, is logged and the shape's properties
            // are skipped while the rest of the document is still written.
            sppr.setShape((AutoShape) shape);
            shapeCTSPExporter.export(writer);
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }
    /* Pictures */
    public void writePictureFrameElement(TFPicture tfpict, IShape shape) {
        // Reuses an exporter already created for this picture object, looked up first among this
        // part's children and then through the parent.
        ImageExporter image = get(tfpict);
        // For a new picture, numbering continues from the parent's image count, the image is
        // exported at once, and its relationship id is recorded both on the exporter and in the
        // identity map.
        if (image == null) {
            image = new ImageExporter("xl/media", sheet.getDocument(), getImageCount() + 1, tfpict, false);
            image.doExport();
            int rId = addChild(image, getPath() + "/");
            setRID(rId);
            image.relationId = rId;
            imageRelationIds.put(image, rId);
            return;
        }
        // An image exported elsewhere but not yet linked from this part is added as a child here,
        // and this part's relationship id is recorded for it.
        if (!hasImageExporter(image)) {
            int rId = addChild(image, getPath() + "/");
            setRID(rId);
            imageRelationIds.put(image, rId);
        } else {
            // An image already linked here gets its stored id again, or the id recorded on the
            // exporter when the map has no entry, so rid points to that image.
            Integer storedId = imageRelationIds.get(image);
            setRID(storedId != null ? storedId.intValue() : image.relationId);
        }
    }

    /**
     * Chart-level counterpart of writeShapeProperty: it sets the shared model to the shape and
     * writes it under the c prefix.
     */
    @Override
    protected void wrtieShapePropertyForChart(PrintWriter writer, IShape shape) {
        try {
            sppr.setShape((AutoShape) shape);
            chartCTSPExporter.export(writer);
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    /**
     * Shapes added after doExport are written only by a later doExport call.
     */
    @Override
    public void addShape(IShape shape) {
        this.shapes.add(shape);
    }

    /**
     * MIME type registered for this part in the package content types.
     */
    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml"; //$NON-NLS-1$
    }

    /**
     * Releases the exported bytes; getContents must not be called again until doExport runs again.
     */
    @Override
    public void clearContents() {
        this.contents = null;
    }

    /**
     * Wraps the stored bytes in a new stream for each call; with contents null the
     * ByteArrayInputStream constructor throws NullPointerException.
     */
    @Override
    public InputStream getContents() {
        return new ByteArrayInputStream(this.contents);
    }

    /**
     * File name of this part, for example drawing2.xml for id 2.
     */
    @Override
    public String getName() {
        return "drawing" + this.id + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Relationship type that links a chart to its user-shapes part; a URISyntaxException is logged
     * and null is returned.
     */
    @Override
    public URI getType() {
        URI uri = null;

        try {
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes"); //$NON-NLS-1$
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        return uri;
    }

    /**
     * Relationship id of the chart or image linked most recently, read when markup that points to
     * that part is written.
     */
    @Override
    public int getRID() {
        return this.rid;
    }

    /**
     * Updated only by writeChart and writePictureFrameElement after each addChild.
     */
    private void setRID(int rid) {
        this.rid = rid;
    }

    /**
     * The argument is ignored; the target is always this part's name under ../drawings/.
     */
    @Override
    public URI getPathForRelsTarget(String name) {
        String targetName = "../drawings/" + this.getName(); //$NON-NLS-1$
        URI uri = null;
        try {
            uri = new URI(targetName);
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        return uri;
    }

    /**
     * Matches pictures by reference, not by content. It searches only when the parent is an
     * IImageHandler and returns null otherwise; when no child matches, the parent's answer is
     * returned.
     */
    @Override
    public ImageExporter get(TFPicture picture) {
        ImageExporter image = null;

        if (parent instanceof IImageHandler) {
            if (children != null) {
                for (IOPCExportable object : (List<IOPCExportable>) children) {
                    if (object instanceof ImageExporter) {
                        image = (ImageExporter) object;

                        if (image.getPic() == picture) {
                            return image;
                        }
                    }
                }
            }

            image = parent.get(picture);
        }

        return image;
    }

    /**
     * Delegates entirely to the parent; images added as children of this part are not counted
     * here.
     */
    @Override
    public int getImageCount() {
        int imageCount = parent.getImageCount();

        return imageCount;
    }

    /**
     * Adds this part's image exporters to the list, skipping any the list already contains, and
     * only when the parent is an IImageHandler.
     */
    @Override
    public void findImageExporter(List list) {
        if (parent instanceof IImageHandler) {
            if (children != null) {
                for (IOPCExportable object : (List<IOPCExportable>) children) {
                    if (object instanceof ImageExporter && !list.contains(object)) {
                        list.add((ImageExporter) object);
                    }
                }
            }
        }
    }

    /**
     * Counts the chart exporters among this part's children and adds the parent's count; it
     * returns 0 when the parent is not an IChartHandler.
     */
    @Override
    public int getChartCount() {
        int chartCount = 0;

        if (this.parent instanceof IChartHandler) {
            int cnt = 0;

            if (this.children != null) {
                for (IOPCExportable object : (List<IOPCExportable>) this.children) {
                    if (object instanceof CalcDrawingChartExporter) {
                        cnt++;
                    }
                }
            }

            chartCount = cnt + parent.getChartCount();
        }

        return chartCount;
    }

    /**
     * Appends this part's chart exporters without checking for duplicates already in the list.
     */
    @Override
    public void findChartExporter(List list) {
        if (parent instanceof IChartHandler) {
            if (children != null) {
                for (IOPCExportable object : (List<IOPCExportable>) children) {
                    if (object instanceof CalcDrawingChartExporter) {
                        list.add((CalcDrawingChartExporter) object);
                    }
                }
            }
        }
    }

    /**
     * Formulas are unparsed with the parent chart exporter's unparser.
     */
    @Override
    public FormulaUnparser getFormulaUnparser() {
        return parent.getFormulaUnparser();
    }
}
