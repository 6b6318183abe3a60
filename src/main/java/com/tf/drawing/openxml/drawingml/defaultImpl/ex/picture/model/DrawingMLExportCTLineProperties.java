/*
 * Exposes a shape's line formatting as DrawingML line properties for picture export, turning
 * stored line values into child export objects, EMU widths and short keyword strings. The caller
 * sets the public lineFormat and shape fields, and every getter except getExtensionList and
 * getAlignment reads lineFormat. Fill is always built through the context's factory. Dash, join,
 * head end, tail end, width, cap and compound return null when the matching lineFormat value is
 * undefined or not mapped. Each child object gets the same PictureParts context, so the whole
 * export tree shares one factory.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.LineEndFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

/**
 * @see DrawingMLCTLineProperties
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTLineProperties extends DrawingMLCTLineProperties {

    // Shape
    public IShape shape = null;

    // LineFormat
    public LineFormat lineFormat = null;

    /**
     * Passed to every child export object and used through its properties factory to create the
     * line fill.
     */
    protected PictureParts context = null;

    /**
     * Only the context is set here; lineFormat must be assigned before any getter runs, or the
     * getters that read it fail on null.
     */
    public DrawingMLExportCTLineProperties(PictureParts context) {
        this.context = context;
    }

    @Override
    public final DrawingMLEGLineFillProperties getLineFillProperties() {
        // Unlike dash and join, a fill object is requested every time, whether or not the line
        // defines any fill values; the factory instance then receives both lineFormat and shape.
        DrawingMLExportEGLineFillProperties properties =
            context.properties.createEGLineFillProperties(context);
        properties.setLineFormat(lineFormat);
        properties.setShape(shape);
        return properties;
    }

    @Override
    public final DrawingMLEGLineDashProperties getLineDashProperties() {
        DrawingMLEGLineDashProperties properties = null;
        // With no dash style stored, null is returned and no dash object is created.
        if (lineFormat.isDefined(LineFormat.dashStyleKey)) {
            properties = new DrawingMLExportEGLineDashProperties(context);
            ((DrawingMLExportEGLineDashProperties) properties).dashStyle =
                lineFormat.getIntProperty(LineFormat.dashStyleKey);
        }
        return properties;
    }

    @Override
    public final DrawingMLEGLineJoinProperties getLineJoinProperties() {
        DrawingMLEGLineJoinProperties properties = null;
        // Returns null when no join style is stored; otherwise the raw int is copied without
        // mapping.
        if (lineFormat.isDefined(LineFormat.joinStyleKey)) {
            properties = new DrawingMLExportEGLineJoinProperties(context);
            ((DrawingMLExportEGLineJoinProperties) properties).lineJoinType =
                lineFormat.getIntProperty(LineFormat.joinStyleKey);
        }
        return properties;
    }

    @Override
    public final DrawingMLCTLineEndProperties getHeadEnd() {
        LineEndFormat lineEnd = new LineEndFormat();
        // Each of the three begin-arrow values falls back to -1 when undefined, so -1 stands for
        // "not set" in the LineEndFormat.
        lineEnd.type = lineFormat.isDefined_IntProperty(LineFormat.beginArrowTypeKey) ?
            lineFormat.getIntProperty(LineFormat.beginArrowTypeKey) : -1;
        lineEnd.length = lineFormat.isDefined_IntProperty(LineFormat.beginArrowLengthKey) ?
            lineFormat.getIntProperty(LineFormat.beginArrowLengthKey) : -1;
        lineEnd.width = lineFormat.isDefined_IntProperty(LineFormat.beginArrowWidthKey2) ?
            lineFormat.getIntProperty(LineFormat.beginArrowWidthKey2) : -1;
        DrawingMLCTLineEndProperties properties = null;
        // An end object is built when at least one of the three is not -1; for example type 2 with
        // length and width undefined gives type 2, length -1, width -1. A value actually stored as
        // -1 cannot be told apart from an undefined one.
        if (!(lineEnd.type == -1 && lineEnd.length == -1 && lineEnd.width == -1)) {
            properties = new DrawingMLExportCTLineEndProperties(context);
            ((DrawingMLExportCTLineEndProperties) properties).properties = lineEnd;
        }
        return properties;
    }

    @Override
    public final DrawingMLCTLineEndProperties getTailEnd() {
        LineEndFormat lineEnd = new LineEndFormat();
        // Mirrors getHeadEnd with the end-arrow keys, using the same -1 fallback and the same
        // all-undefined check.
        lineEnd.type = lineFormat.isDefined_IntProperty(LineFormat.endArrowTypeKey) ?
            lineFormat.getIntProperty(LineFormat.endArrowTypeKey) : -1;
        lineEnd.length = lineFormat.isDefined_IntProperty(LineFormat.endArrowLengthKey) ?
            lineFormat.getIntProperty(LineFormat.endArrowLengthKey) : -1;
        lineEnd.width = lineFormat.isDefined_IntProperty(LineFormat.endArrowWidthKey) ?
            lineFormat.getIntProperty(LineFormat.endArrowWidthKey) : -1;
        DrawingMLCTLineEndProperties properties = null;
        if (!(lineEnd.type == -1 && lineEnd.length == -1 && lineEnd.width == -1)) {
            properties = new DrawingMLExportCTLineEndProperties(context);
            ((DrawingMLExportCTLineEndProperties) properties).properties = lineEnd;
        }
        return properties;
    }

    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtensionList() {
        // No extension list is ever exported.
        return null;
    }

    @Override
    public final DrawingMLSTLineWidth getLineWidth() {
        DrawingMLSTLineWidth width = null;
        if (lineFormat.isDefined(LineFormat.widthKey)) {
            double miterLimit = lineFormat.getDoubleProperty(LineFormat.widthKey);
            // Worked example: a stored width of 1.5 gives 1.5 × 12700 = 19050; the int cast
            // truncates any fraction toward zero.
            DrawingMLSTCoordinate32 coordinate = new DrawingMLSTCoordinate32();
            // points to EMU
            coordinate.value = (int) (miterLimit * 12700.0);
            width = new DrawingMLSTLineWidth();
            width.value = coordinate;
        }
        return width;
    }

    @Override
    public final String getCap() {
        String cap = null;
        if (lineFormat.isDefined(LineFormat.capStyleKey)) {
            // Maps 0, 1 and 2 to the cap keywords; any other stored value leaves cap null, as does
            // an undefined style.
            switch (lineFormat.getIntProperty(LineFormat.capStyleKey)) {
                case 0:
                    cap = "rnd";
                    break;

                case 1:
                    cap = "sq";
                    break;

                case 2:
                    cap = "flat";
                    break;

                default:
                    break;
            }
        }
        return cap;
    }

    @Override
    public final String getCompound() {
        String join = null;
        if (lineFormat.isDefined(LineFormat.compoundStyleKey)) {
            // Maps 0 through 4 to the compound keywords; an undefined style or any other number
            // returns null.
            switch (lineFormat.getIntProperty(LineFormat.compoundStyleKey)) {
                case 0:
                    join = "sng";
                    break;

                case 1:
                    join = "dbl";
                    break;

                case 2:
                    join = "thickThin";
                    break;

                case 3:
                    join = "thinThick";
                    break;

                case 4:
                    join = "tri";
                    break;

                default:
                    break;
            }
        }
        return join;
    }

    @Override
    public final String getAlignment() {
        // Alignment is never exported and always returns null.
        return null;
    }
}
