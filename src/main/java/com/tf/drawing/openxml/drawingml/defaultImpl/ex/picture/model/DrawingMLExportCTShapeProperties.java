package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;

/**
 * @see DrawingMLCTShapeProperties
 * A shape's transform, geometry, fill, line and effects, each made from the shape when asked.
 */
public class DrawingMLExportCTShapeProperties extends DrawingMLCTShapeProperties {

    /** fill type of a picture fill: its picture is written in the blip fill, not here */
    private static final int PICTURE_FILL = 3;

    protected AutoShape shape = null;

    protected PictureParts context = null;

    public DrawingMLExportCTShapeProperties(PictureParts context) {
        this.context = context;
    }

    public final void setShape(AutoShape shape) {
        this.shape = shape;
    }

    @Override
    public final DrawingMLCTTransform2D getXfrm() {
        DrawingMLExportCTTransform2D xfrm = context.properties.createCTTransform2D(context);
        xfrm.setShape(shape);
        return xfrm;
    }

    @Override
    public final DrawingMLEGGeometry getGeometry() {
        DrawingMLExportEGGeometry geometry = context.properties.createEGGeometry(context);
        geometry.setShape(shape);
        return geometry;
    }

    /** null for a picture fill */
    @Override
    public final DrawingMLEGFillProperties getFillProperties() {
        FillFormat fillFormat = shape.getFillFormat();
        if (fillFormat.isFilled() && fillFormat.getFillType() == PICTURE_FILL) {
            return null;
        }
        DrawingMLExportEGFillProperties fill = new DrawingMLExportEGFillProperties(context);
        fill.fillFormat = fillFormat;
        fill.shape = shape;
        return fill;
    }

    @Override
    public final DrawingMLCTLineProperties getLn() {
        DrawingMLExportCTLineProperties ln = new DrawingMLExportCTLineProperties(context);
        ln.lineFormat = shape.getLineFormat();
        ln.shape = shape;
        return ln;
    }

    @Override
    public final DrawingMLEGEffectProperties getEffectProperties() {
        DrawingMLExportCTEffectList effectList = new DrawingMLExportCTEffectList(context);
        effectList.shadowFormat = shape.getOuterShadowFormat();
        effectList.innerShadowFormat = shape.getInnerShadowFormat();
        effectList.glowFormat = shape.getGlowFormat();
        effectList.softEdgesFormat = shape.getSoftEdgesFormat();
        effectList.reflectionFormat = shape.getReflectionFormat();
        effectList.shape = shape;
        DrawingMLEGEffectProperties effectProperties = new DrawingMLEGEffectProperties();
        effectProperties.object = effectList;
        return effectProperties;
    }

    /** null when the shape has no 3-D scene */
    @Override
    public final DrawingMLCTScene3D getScene3d() {
        if (shape.getScene3DFormat() == null) {
            return null;
        }
        DrawingMLExportCTScene3D scene3d = new DrawingMLExportCTScene3D(context);
        scene3d.scene3dFormat = shape.getScene3DFormat();
        return scene3d;
    }
}
