/*
 * Writes a shape's effectLst element from an effect list, with up to six effect children, each
 * only when the list holds it. Each effect is written by hand: start opens its tag, its attributes
 * follow, and end closes it. When the effect has a color, end nests a color element from the
 * color-choice exporter. reflection and softEdge pass null to end and always come out as empty
 * elements.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;

/**
 * Writes a shape's effects: the effect list (effectLst) the effect group holds, its effects in
 * the order the schema gives (glow, innerShdw, outerShdw, prstShdw, reflection, softEdge).
 */
public class DrawingMLEGEffectPropertiesTagExporter extends DrawingMLTagExporter {

    public DrawingMLEGEffectPropertiesTagExporter(DrawingMLEGEffectProperties object, String prefix) {
        // The effect group is unwrapped, and only an effect list is kept. A null group, or one
        // holding any other kind of object, gives a null object under the fixed name effectLst.
        super("effectLst", object == null ? null : object.getObject() instanceof DrawingMLCTEffectList ? object.getObject() : null, prefix);
    }

    /** An effect list of its own (effectLst). */
    public DrawingMLEGEffectPropertiesTagExporter(String name, DrawingMLCTEffectList object, String prefix) {
        // Unlike the group constructor, this one takes the element name from the caller and uses
        // the list as given, without unwrapping.
        super(name, object, prefix);
    }

    @Override
    protected void exportAttributes(Writer writer) {
    }

    @Override
    protected void exportElements(Writer writer) {
        // Precondition: getObject must be a non-null effect list, since it is cast and read here
        // with no check.
        DrawingMLCTEffectList effects = (DrawingMLCTEffectList) getObject();
        DrawingMLCTGlowEffect glow = effects.getGlow();
        if (glow != null) {
            start(writer, "glow");
            exportAttribute(writer, "rad", glow.getRad());
            // A glow without a color choice passes null, and end then writes the glow as an empty
            // element that carries only rad.
            end(writer, "glow", glow.getColorChoice() == null ? null : new DrawingMLEGColorChoiceTagExporter(glow.getColorChoice(), DRAWINGML_PREFIX));
        }
        DrawingMLCTInnerShadowEffect inner = effects.getInnerShadow();
        if (inner != null) {
            start(writer, "innerShdw");
            exportAttribute(writer, "blurRad", inner.getBlurRad());
            exportAttribute(writer, "dist", inner.getDist());
            exportAttribute(writer, "dir", inner.getDir());
            end(writer, "innerShdw", inner.getColorChoice() == null ? null : new DrawingMLEGColorChoiceTagExporter(inner.getColorChoice(), DRAWINGML_PREFIX));
        }
        DrawingMLCTOuterShadowEffect outer = effects.getOuterShadow();
        if (outer != null) {
            start(writer, "outerShdw");
            // The outer shadow has the most attributes: blur radius, distance, direction, both
            // scales, both skews, alignment and rotate-with-shape, all as the model returns them.
            exportAttribute(writer, "blurRad", outer.getBlurRadius());
            exportAttribute(writer, "dist", outer.getDistance());
            exportAttribute(writer, "dir", outer.getDirection());
            exportAttribute(writer, "sx", outer.getHorizontalScale());
            exportAttribute(writer, "sy", outer.getVerticalScale());
            exportAttribute(writer, "kx", outer.getHorizontalSkew());
            exportAttribute(writer, "ky", outer.getVerticalSkew());
            exportAttribute(writer, "algn", outer.getAlignment());
            exportAttribute(writer, "rotWithShape", outer.getRotateWithShape());
            end(writer, "outerShdw", outer.getColorChoice() == null ? null : new DrawingMLEGColorChoiceTagExporter(outer.getColorChoice(), DRAWINGML_PREFIX));
        }
        DrawingMLCTPresetShadowEffect preset = effects.getPresetShadow();
        if (preset != null) {
            start(writer, "prstShdw");
            exportAttribute(writer, "prst", preset.getPresetName());
            exportAttribute(writer, "dist", preset.getDistance());
            exportAttribute(writer, "dir", preset.getDirection());
            // The preset shadow always passes end a color exporter built from createColorChoice.
            // end still writes an empty element if that exporter holds no color.
            end(writer, "prstShdw", new DrawingMLEGColorChoiceTagExporter(preset.createColorChoice(), DRAWINGML_PREFIX));
        }
        DrawingMLCTReflectionEffect reflection = effects.getReflection();
        if (reflection != null) {
            start(writer, "reflection");
            exportAttribute(writer, "blurRad", reflection.getBlurRadius());
            exportAttribute(writer, "stA", reflection.getStartOpacity());
            exportAttribute(writer, "stPos", reflection.getStartPosition());
            exportAttribute(writer, "endA", reflection.getEndOpacity());
            exportAttribute(writer, "endPos", reflection.getEndPosition());
            exportAttribute(writer, "dist", reflection.getDistance());
            exportAttribute(writer, "dir", reflection.getDirection());
            exportAttribute(writer, "fadeDir", reflection.getFadeDirection());
            exportAttribute(writer, "sx", reflection.getScaleX());
            exportAttribute(writer, "sy", reflection.getScaleY());
            exportAttribute(writer, "kx", reflection.getSkewX());
            exportAttribute(writer, "ky", reflection.getSkewY());
            exportAttribute(writer, "algn", reflection.getAlignment());
            exportAttribute(writer, "rotWithShape", reflection.getRotateWithShape());
            end(writer, "reflection", null);
        }
        DrawingMLCTSoftEdgesEffect softEdge = effects.getSoftEdges();
        if (softEdge != null) {
            start(writer, "softEdge");
            exportAttribute(writer, "rad", softEdge.getRad());
            end(writer, "softEdge", null);
        }
    }

    /**
     * Opens an effect's start tag and leaves it open. end must follow the attributes, with the
     * same name.
     */
    private void start(Writer writer, String name) {
        write(writer, "<" + DRAWINGML_PREFIX + ":" + name);
    }

    /** Closes the start tag, with the color as the effect's child where it has one. */
    private void end(Writer writer, String name, DrawingMLEGColorChoiceTagExporter color) {
        // A missing exporter, or one whose unwrapped color is null, closes the tag as empty, so
        // export is only called on an exporter that holds a color.
        if (color == null || color.getObject() == null) {
            write(writer, "/>");
            return;
        }
        // With a color, the start tag is closed, the color element is written inside, and then the
        // end tag for the same name follows.
        write(writer, ">");
        color.export(writer);
        write(writer, "</" + DRAWINGML_PREFIX + ":" + name + ">");
    }
}
