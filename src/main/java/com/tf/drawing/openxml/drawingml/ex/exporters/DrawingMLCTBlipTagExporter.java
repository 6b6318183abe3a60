/*
 * Serializes a blip: exportAttributes writes its relationship ids and compression state, and
 * exportElements walks the blip's effect sequence in order, writing one child per effect. Each
 * sequence entry is a choice wrapper whose object is tested by class; only four effect kinds are
 * written, and any other kind is passed over without output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;
import java.util.Iterator;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * Writes a blip: the relationships of its picture (r:embed, r:link), its compression state and
 * its effects (grayscl, biLevel, duotone, lum).
 */
public class DrawingMLCTBlipTagExporter extends DrawingMLTagExporter {

    public DrawingMLCTBlipTagExporter(String name, DrawingMLCTBlip object, String prefix) {
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
        DrawingMLCTBlip blip = (DrawingMLCTBlip) getObject();
        // The r: prefix is written literally, so the output only resolves if the relationships
        // namespace is declared with that prefix on an enclosing element.
        exportAttribute(writer, "r:embed", blip.getEmbedRelationId());
        exportAttribute(writer, "r:link", blip.getLinkRelationId());
        exportAttribute(writer, "cstate", blip.getCompressionState());
    }

    @Override
    protected void exportElements(Writer writer) {
        Iterator effects = ((DrawingMLCTBlip) getObject()).getBlipEffects();
        while (effects.hasNext()) {
            // Each entry is cast to the sequence-choice wrapper first; an entry of any other class
            // would throw ClassCastException here.
            Object effect = ((DrawingMLCTBlipSequenceChoice) effects.next()).getObject();
            if (effect instanceof DrawingMLCTGrayscaleEffect) {
                write(writer, "<" + DRAWINGML_PREFIX + ":grayscl/>");
            } else if (effect instanceof DrawingMLCTBiLevelEffect) {
                // biLevel and lum are written as an open tag, then attributes, then a self-closing
                // end, since they carry attributes but no children.
                write(writer, "<" + DRAWINGML_PREFIX + ":biLevel");
                exportAttribute(writer, "thresh", ((DrawingMLCTBiLevelEffect) effect).getThreshold());
                write(writer, "/>");
            } else if (effect instanceof DrawingMLCTLuminanceEffect) {
                DrawingMLCTLuminanceEffect lum = (DrawingMLCTLuminanceEffect) effect;
                write(writer, "<" + DRAWINGML_PREFIX + ":lum");
                exportAttribute(writer, "bright", lum.getBrightness());
                exportAttribute(writer, "contrast", lum.getContrast());
                write(writer, "/>");
            } else if (effect instanceof DrawingMLCTDuotoneEffect) {
                // duotone needs a full start and end tag because its colors are written as
                // children, in the order the effect lists them.
                write(writer, "<" + DRAWINGML_PREFIX + ":duotone>");
                Iterator colors = ((DrawingMLCTDuotoneEffect) effect).getColorChoices();
                while (colors.hasNext()) {
                    new DrawingMLEGColorChoiceTagExporter((DrawingMLEGColorChoice) colors.next(), DRAWINGML_PREFIX).export(writer);
                }
                write(writer, "</" + DRAWINGML_PREFIX + ":duotone>");
            }
        }
    }
}
