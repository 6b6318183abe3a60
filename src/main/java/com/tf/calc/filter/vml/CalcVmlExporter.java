/*
 * Builds VML elements for a sheet's shapes by overriding each factory method of ShapeExporter to
 * return Calc subclasses, which place themselves from the sheet through CalcVmlExportUtils.
 * createShapeObject sends the shapes that isVMLSupportedShape rejects straight to getShape, the
 * only factory that receives the export client.
 */
package com.tf.calc.filter.vml;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.export.ShapeExporter;
import com.tf.drawing.vml.model.Group;
import com.tf.drawing.vml.model.ShapeBase;

public class CalcVmlExporter extends ShapeExporter {
    
    /**
     * Passed to every element so that its style can use range-relative coordinates.
     */
    private boolean forHtmlRangeExport = false;
    private SheetModel sheet;
    private CalcVmlExportClient client;

    public CalcVmlExporter(IShape shape, SheetModel sheet, boolean forHtmlRangeExport, CalcVmlExportClient client) {
        super(shape);
        
        this.sheet = sheet;
        this.forHtmlRangeExport = forHtmlRangeExport;
        this.client = client;
    }

    @Override
    public ShapeBase createShapeObject(IShape shape) {
        // Supported shapes go through the base class's createShapeObject.
        return CalcVmlExportUtils.isVMLSupportedShape(shape) ? super.createShapeObject(shape) : getShape(shape);
    }

    @Override
    public ShapeBase getLine(IShape shape) {
        return new CalcVmlLine(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getRect(IShape shape) {
        return new CalcVmlRect(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getRoundRect(IShape shape) {
        return new CalcVmlRoundRect(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getOval(IShape shape) {
        return new CalcVmlOval(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getImage(IShape shape) {
        return new CalcVmlImage(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getArc(IShape shape) {
        return new CalcVmlArc(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getPolyLine(IShape shape) {
        return new CalcVmlPolyLine(shape, forHtmlRangeExport);
    }

    @Override
    public ShapeBase getShape(IShape shape) {
        return new CalcVmlShape(shape, forHtmlRangeExport, client);
    }

    @Override
    public Group getGroup(IShape shape) {
        return new CalcVmlGroup(shape, forHtmlRangeExport);
    }
}
