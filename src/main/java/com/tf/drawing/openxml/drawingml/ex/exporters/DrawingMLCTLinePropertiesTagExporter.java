/*
 * Serializes a line element in two passes: exportAttributes writes width, cap, compound type and
 * alignment, and exportElements writes the children in fixed order, fill first, then dash, join,
 * head end and tail end. Dash and join come through group wrappers whose object is tested by
 * class, and exportEnd serves both ends, differing only in the element name.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;

/**
 * Writes a line (ln): its width, cap, compound and alignment, its fill, dash, join and ends.
 */
public class DrawingMLCTLinePropertiesTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTLinePropertiesTagExporter(String name, DrawingMLCTLineProperties object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        DrawingMLCTLineProperties line = (DrawingMLCTLineProperties) getObject();
        exportAttribute(writer, "w", line.getLineWidth());
        exportAttribute(writer, "cap", line.getCap());
        exportAttribute(writer, "cmpd", line.getCompound());
        exportAttribute(writer, "algn", line.getAlignment());
    }

    @Override
    protected void exportElements(Writer writer) {
        DrawingMLCTLineProperties line = (DrawingMLCTLineProperties) getObject();
        // The fill wrapper is handed on even when null, so whether an absent fill writes anything
        // is decided by the fill exporter.
        new DrawingMLEGFillPropertiesTagExporter(line.getLineFillProperties(), DRAWINGML_PREFIX).export(writer);
        // A null wrapper becomes a null object, which fails the instanceof test, so a line without
        // a dash writes no prstDash.
        Object dash = line.getLineDashProperties() == null ? null : line.getLineDashProperties().getObject();
        if (dash instanceof DrawingMLCTPresetLineDashProperties) {
            write(writer, "<" + DRAWINGML_PREFIX + ":prstDash");
            exportAttribute(writer, "val", ((DrawingMLCTPresetLineDashProperties) dash).getVal());
            write(writer, "/>");
        }
        // Same null guard as for the dash; a join of any other class writes nothing, and only the
        // first matching kind is written.
        Object join = line.getLineJoinProperties() == null ? null : line.getLineJoinProperties().getObject();
        if (join instanceof DrawingMLCTLineJoinRound) {
            write(writer, "<" + DRAWINGML_PREFIX + ":round/>");
        } else if (join instanceof DrawingMLCTLineJoinBevel) {
            write(writer, "<" + DRAWINGML_PREFIX + ":bevel/>");
        } else if (join instanceof DrawingMLCTLineJoinMiterProperties) {
            write(writer, "<" + DRAWINGML_PREFIX + ":miter");
            exportAttribute(writer, "lim", ((DrawingMLCTLineJoinMiterProperties) join).getLimit());
            write(writer, "/>");
        }
        // Head before tail keeps the schema's child order.
        exportEnd(writer, "headEnd", line.getHeadEnd());
        exportEnd(writer, "tailEnd", line.getTailEnd());
    }

    private void exportEnd(Writer writer, String name, DrawingMLCTLineEndProperties end) {
        // A missing end writes nothing at all, not even an empty element.
        if (end == null) {
            return;
        }
        write(writer, "<" + DRAWINGML_PREFIX + ":" + name);
        exportAttribute(writer, "type", end.getType());
        exportAttribute(writer, "w", end.getWidth());
        exportAttribute(writer, "len", end.getLength());
        write(writer, "/>");
    }
}
