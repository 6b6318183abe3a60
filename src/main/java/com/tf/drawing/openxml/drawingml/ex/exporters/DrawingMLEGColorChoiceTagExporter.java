/*
 * Turns a color choice into one color element. The constructor unwraps the choice, and colorName
 * picks the element name from the concrete color class. exportAttributes writes the value
 * attributes for that class, and exportElements writes its color transforms as child elements. A
 * null choice, or one holding an unlisted class, gives a null name and a null object.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;
import java.util.Iterator;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorBase;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

/**
 * Writes the color a color choice holds (srgbClr, schemeClr, sysClr, prstClr, scrgbClr, hslClr)
 * with its color transforms as children: fractions in 1000ths of a percent, hue angles in
 * 60000ths of a degree.
 */
public class DrawingMLEGColorChoiceTagExporter extends DrawingMLTagExporter {

    public DrawingMLEGColorChoiceTagExporter(DrawingMLEGColorChoice object, String prefix) {
        // The choice is unwrapped here, so getObject later returns the color itself rather than
        // the choice.
        super(colorName(object == null ? null : object.getObject()), object == null ? null : object.getObject(), prefix);
    }

    private static String colorName(Object color) {
        if (color instanceof DrawingMLCTSRgbColor) {
            return "srgbClr";
        }
        if (color instanceof DrawingMLCTSchemeColor) {
            return "schemeClr";
        }
        if (color instanceof DrawingMLCTSystemColor) {
            return "sysClr";
        }
        if (color instanceof DrawingMLCTPresetColor) {
            return "prstClr";
        }
        if (color instanceof DrawingMLCTScRgbColor) {
            return "scrgbClr";
        }
        if (color instanceof DrawingMLCTHslColor) {
            return "hslClr";
        }
        return null;
    }

    @Override
    protected void exportAttributes(Writer writer) {
        Object color = getObject();
        // Each color kind has its own attributes: srgbClr its hex value, schemeClr the scheme
        // name, sysClr val and lastClr, prstClr val, and scrgbClr r, g and b, all written as
        // stored.
        if (color instanceof DrawingMLCTSRgbColor) {
            exportAttribute(writer, "val", ((DrawingMLCTSRgbColor) color).getHexValue());
        } else if (color instanceof DrawingMLCTSchemeColor) {
            exportAttribute(writer, "val", ((DrawingMLCTSchemeColor) color).getSchemeName());
        } else if (color instanceof DrawingMLCTSystemColor) {
            exportAttribute(writer, "val", ((DrawingMLCTSystemColor) color).val);
            exportAttribute(writer, "lastClr", ((DrawingMLCTSystemColor) color).lastClr);
        } else if (color instanceof DrawingMLCTPresetColor) {
            exportAttribute(writer, "val", ((DrawingMLCTPresetColor) color).val);
        } else if (color instanceof DrawingMLCTScRgbColor) {
            DrawingMLCTScRgbColor scRgb = (DrawingMLCTScRgbColor) color;
            exportAttribute(writer, "r", scRgb.r);
            exportAttribute(writer, "g", scRgb.g);
            exportAttribute(writer, "b", scRgb.b);
        } else if (color instanceof DrawingMLCTHslColor) {
            DrawingMLCTHslColor hsl = (DrawingMLCTHslColor) color;
            // HSL values are scaled and rounded: hue by 60000, sat and lum by 100000. A hue of 120
            // and a sat of 0.5 give hue="7200000" and sat="50000".
            exportAttribute(writer, "hue", Math.round(hsl.hue * 60000));
            exportAttribute(writer, "sat", Math.round(hsl.sat * 100000));
            exportAttribute(writer, "lum", Math.round(hsl.lum * 100000));
        }
    }

    @Override
    protected void exportElements(Writer writer) {
        // Only color classes that extend DrawingMLCTColorBase have transforms. Any other object,
        // including a null color, gets no children.
        if (!(getObject() instanceof DrawingMLCTColorBase)) {
            return;
        }
        Iterator transforms = ((DrawingMLCTColorBase) getObject()).getColorTransforms();
        while (transforms.hasNext()) {
            DrawingMLEGColorTransform transform = (DrawingMLEGColorTransform) transforms.next();
            // A transform with no type has no element name, so it is skipped instead of written.
            if (transform.type == null) {
                continue;
            }
            String qName = DRAWINGML_PREFIX + ":" + transform.type.name();
            // The transform type chooses one of three output forms. comp, inv, gray, gamma and
            // invGamma take no val. hue and hueOff take an angle scaled by 60000. Every other type
            // takes a fraction scaled by 100000, so a parameter of 0.75 becomes val="75000".
            switch (transform.type) {
                case comp:
                case inv:
                case gray:
                case gamma:
                case invGamma:
                    write(writer, "<" + qName + "/>");
                    break;
                case hue:
                case hueOff:
                    write(writer, "<" + qName + " val=\"" + Math.round(transform.parameters * 60000) + "\"/>");
                    break;
                default:
                    write(writer, "<" + qName + " val=\"" + Math.round(transform.parameters * 100000) + "\"/>");
                    break;
            }
        }
    }
}
