/*
 * Turns a fill group, in either the shape form or the line form, into a single fill element named
 * after the fill's concrete class. Both public constructors unwrap the group and feed one private
 * constructor, so everything after construction sees only the fill object. Both export steps then
 * branch on that class. Gradients get flip, rotWithShape, stops, a shade and a tile rectangle.
 * Patterns get prst and foreground and background colors. Solid fills get one color child, and
 * picture fills reuse the blip fill exporter. noFill and grpFill write neither attributes nor
 * children.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;
import java.util.Iterator;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

/**
 * Writes the fill a fill group holds: noFill, solidFill, gradFill, blipFill, pattFill or
 * grpFill, with no element of the group's own.
 */
public class DrawingMLEGFillPropertiesTagExporter extends DrawingMLTagExporter {

    /** the path gradients' shapes by number: 0 rectangle, 1 circle, 2 shape */
    private static final String[] PATH_TYPES = { "rect", "circle", "shape" };

    /** how a gradient's tile repeats, by number */
    private static final String[] FLIP_MODES = { "none", "x", "y", "xy" };

    public DrawingMLEGFillPropertiesTagExporter(DrawingMLEGFillProperties object, String prefix) {
        this(object == null ? null : object.getObject(), prefix);
    }

    public DrawingMLEGFillPropertiesTagExporter(DrawingMLEGLineFillProperties object, String prefix) {
        this(object == null ? null : object.getObject(), prefix);
    }

    private DrawingMLEGFillPropertiesTagExporter(Object fill, String prefix) {
        // The element name comes from fillName, so a null or unlisted fill object gives a null
        // name.
        super(fillName(fill), fill, prefix);
    }

    private static String fillName(Object fill) {
        if (fill instanceof DrawingMLCTNoFillProperties) {
            return "noFill";
        }
        if (fill instanceof DrawingMLCTSolidColorFillProperties) {
            return "solidFill";
        }
        if (fill instanceof DrawingMLCTGradientFillProperties) {
            return "gradFill";
        }
        if (fill instanceof DrawingMLCTBlipFillProperties) {
            return "blipFill";
        }
        if (fill instanceof DrawingMLCTPatternFillProperties) {
            return "pattFill";
        }
        if (fill instanceof DrawingMLCTGroupFillProperties) {
            return "grpFill";
        }
        return null;
    }

    @Override
    protected void exportAttributes(Writer writer) {
        Object fill = getObject();
        if (fill instanceof DrawingMLCTGradientFillProperties) {
            DrawingMLCTGradientFillProperties gradient = (DrawingMLCTGradientFillProperties) fill;
            // flip is a number used as an index into FLIP_MODES. 0 (none) and any value outside 1
            // to 3 write no flip attribute, so flip 3 gives flip="xy" while 4 or -1 is dropped.
            int flip = gradient.getFlip();
            if (flip > 0 && flip < FLIP_MODES.length) {
                exportAttribute(writer, "flip", FLIP_MODES[flip]);
            }
            exportAttribute(writer, "rotWithShape", gradient.getRotWithShape());
        } else if (fill instanceof DrawingMLCTPatternFillProperties) {
            exportAttribute(writer, "prst", ((DrawingMLCTPatternFillProperties) fill).getPrst());
        } else if (fill instanceof DrawingMLCTBlipFillProperties) {
            // The picture fill's attributes come from a blip fill exporter built with this
            // element's name and namespace. Its exportAttributes is called directly, not export.
            new DrawingMLCTBlipFillPropertiesTagExporter(getName(), (DrawingMLCTBlipFillProperties) fill, getNamespace()).exportAttributes(writer);
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        Object fill = getObject();
        if (fill instanceof DrawingMLCTSolidColorFillProperties) {
            // A solid fill's single child is the color element for its color choice.
            new DrawingMLEGColorChoiceTagExporter(((DrawingMLCTSolidColorFillProperties) fill).getColorChoice(), DRAWINGML_PREFIX).export(writer);
        } else if (fill instanceof DrawingMLCTGradientFillProperties) {
            exportGradient(writer, (DrawingMLCTGradientFillProperties) fill);
        } else if (fill instanceof DrawingMLCTPatternFillProperties) {
            DrawingMLCTPatternFillProperties pattern = (DrawingMLCTPatternFillProperties) fill;
            // fgClr and bgClr are each written only when present, each wrapping one color element,
            // and the foreground always comes before the background.
            if (pattern.getFgClr() != null) {
                write(writer, "<" + DRAWINGML_PREFIX + ":fgClr>");
                new DrawingMLEGColorChoiceTagExporter(pattern.getFgClr().getColorChoice(), DRAWINGML_PREFIX).export(writer);
                write(writer, "</" + DRAWINGML_PREFIX + ":fgClr>");
            }
            if (pattern.getBgClr() != null) {
                write(writer, "<" + DRAWINGML_PREFIX + ":bgClr>");
                new DrawingMLEGColorChoiceTagExporter(pattern.getBgClr().getColorChoice(), DRAWINGML_PREFIX).export(writer);
                write(writer, "</" + DRAWINGML_PREFIX + ":bgClr>");
            }
        } else if (fill instanceof DrawingMLCTBlipFillProperties) {
            // The picture fill's children come from the same kind of delegate, calling only its
            // exportElements.
            new DrawingMLCTBlipFillPropertiesTagExporter(getName(), (DrawingMLCTBlipFillProperties) fill, getNamespace()).exportElements(writer);
        }
    }

    private void exportGradient(Writer writer, DrawingMLCTGradientFillProperties gradient) {
        // The stops are wrapped in gsLst only when the stop list exists. Each stop becomes a gs
        // element with its position written as returned and one color child, in the order the list
        // iterates.
        if (gradient.getGradientStopList() != null) {
            write(writer, "<" + DRAWINGML_PREFIX + ":gsLst>");
            Iterator stops = gradient.getGradientStopList().getStops();
            while (stops.hasNext()) {
                DrawingMLCTGradientStop stop = (DrawingMLCTGradientStop) stops.next();
                write(writer, "<" + DRAWINGML_PREFIX + ":gs pos=\"" + stop.getPosition() + "\">");
                new DrawingMLEGColorChoiceTagExporter(stop.getColorChoice(), DRAWINGML_PREFIX).export(writer);
                write(writer, "</" + DRAWINGML_PREFIX + ":gs>");
            }
            write(writer, "</" + DRAWINGML_PREFIX + ":gsLst>");
        }
        DrawingMLEGShadeProperties shade = gradient.getShadeProperties();
        Object shadeObject = shade == null ? null : shade.getObject();
        // At most one shade child is written: lin with ang and scaled, or path with its shape name
        // and a fillToRect child. A missing shade, or any other kind, writes nothing.
        if (shadeObject instanceof DrawingMLCTLinearShadeProperties) {
            DrawingMLCTLinearShadeProperties linear = (DrawingMLCTLinearShadeProperties) shadeObject;
            write(writer, "<" + DRAWINGML_PREFIX + ":lin");
            exportAttribute(writer, "ang", linear.getAngle());
            exportAttribute(writer, "scaled", linear.getScaled());
            write(writer, "/>");
        } else if (shadeObject instanceof DrawingMLCTPathShadeProperties) {
            DrawingMLCTPathShadeProperties path = (DrawingMLCTPathShadeProperties) shadeObject;
            int type = path.getPath();
            write(writer, "<" + DRAWINGML_PREFIX + ":path");
            // The path number indexes PATH_TYPES, so 1 writes path="circle". A number outside 0 to
            // 2 passes null as the value.
            exportAttribute(writer, "path", type >= 0 && type < PATH_TYPES.length ? PATH_TYPES[type] : null);
            write(writer, ">");
            new DrawingMLCTRelativeRectTagExporter("fillToRect", path.getFillToRect(), DRAWINGML_PREFIX).export(writer);
            write(writer, "</" + DRAWINGML_PREFIX + ":path>");
        }
        // tileRect is handed to the relative-rect exporter after the shade, whatever getTileRect
        // returns.
        new DrawingMLCTRelativeRectTagExporter("tileRect", gradient.getTileRect(), DRAWINGML_PREFIX).export(writer);
    }
}
