/*
 * Builds a DrawingML color from its element and the transform elements inside it, then hands the
 * finished color to whatever part of the shape encloses it. The start of srgbClr, schemeClr,
 * prstClr or sysClr puts a new color in context.color, and each transform child adds one scaled
 * transform to that open color. At the color's own end it is converted through
 * ColorChoiceConverter and routed by its ancestors into a duotone, glow, shadow, line or fill
 * context. The glow and shadow contexts are the ones EdgeEffectHandler and OuterShadowHandler
 * create at their starts, and fill and line contexts come from FillHandler, so all of them share
 * one object per shape.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import org.xml.sax.Attributes;

import com.tf.drawing.GradientColorElement;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

/**
 * A color (srgbClr, schemeClr, prstClr, sysClr) with its transforms (alpha, lumMod ...), given
 * at its end to what it colors: the fill of the shape or a stop of its gradient, its line, its
 * glow, its shadow or the picture's duotone. Transform values
 * are read as fractions (1000ths of a percent), hue angles in degrees (60000ths).
 */
public class ColorHandler extends DrawingMLTagHandler {

    /**
     * 100000 is the whole, so a val of 50000 becomes 0.5.
     */
    private static final double WHOLE = 100000d;

    /**
     * A hue of 5400000 becomes 90 degrees.
     */
    private static final double ANGLE_UNITS = 60000d;

    @Override
    public void start(DrawingMLImportContext context, String name, Attributes attributes) {
        String val = attributes.getValue("val");
        if ("srgbClr".equals(name)) {
            DrawingMLCTSRgbColor color = new DrawingMLCTSRgbColor();
            color.val = DrawingMLSTHexBinary3.valueOf(val);
            // The color stays open in context.color until its end, so the transform children that
            // follow can reach it.
            context.color = color;
        } else if ("schemeClr".equals(name)) {
            DrawingMLCTSchemeColor color = new DrawingMLCTSchemeColor();
            color.val = val;
            context.color = color;
        } else if ("prstClr".equals(name)) {
            DrawingMLCTPresetColor color = new DrawingMLCTPresetColor();
            color.val = val;
            context.color = color;
        } else if ("sysClr".equals(name)) {
            DrawingMLCTSystemColor color = new DrawingMLCTSystemColor();
            color.val = val;
            // Only sysClr keeps lastClr, which is null when the attribute is absent.
            color.lastClr = attributes.getValue("lastClr");
            context.color = color;
        } else if (context.color != null) {
            DrawingMLColorTransformType type = DrawingMLColorTransformType.of(name);
            // Names DrawingMLColorTransformType does not know give null and are ignored.
            if (type != null) {
                // A missing val counts as 0, and the division applies only to a parsed value:
                // alpha val="40000" gives 0.4, hue val="10800000" gives 180.
                double value = val == null ? 0 : Integer.parseInt(val)
                        / (type == DrawingMLColorTransformType.hue || type == DrawingMLColorTransformType.hueOff ? ANGLE_UNITS : WHOLE);
                context.color.addColorTransform(new DrawingMLEGColorTransform(type, (float) value));
            }
        }
    }

    @Override
    public void end(DrawingMLImportContext context, String name) {
        // Transform elements reach end too and must not close the color, so they return here, as
        // does an end with no open color.
        if (DrawingMLColorTransformType.of(name) != null || context.color == null) {
            return;
        }
        ColorBuilder builder = ColorChoiceConverter.toColor(new DrawingMLEGColorChoice(context.color));
        // Cleared before routing so no later transform or end can touch a finished color; a color
        // the converter cannot build is dropped as well.
        context.color = null;
        DrawingMLMSOColor color = builder == null ? null : builder.getColor();
        if (color == null) {
            return;
        }
        // The builder's alpha is divided by 255, so 255 gives 1.0 and 128 about 0.502.
        double alpha = builder.getAlpha() / 255d;
        // The branches are tried in order and the first match wins, so a color inside a duotone,
        // glow or shadow never reaches the fill branches below; a color matching no branch is
        // dropped.
        if (context.isInside("duotone")) {
            // the duotone writes its second color first
            BlipFormatContext blip = BlipHandler.getBlipContext(context);
            // The first color seen fills duotoneSecondColor and the next fills duotoneColor; any
            // further one overwrites duotoneColor.
            if (blip.duotoneSecondColor == null) {
                blip.duotoneSecondColor = color;
            } else {
                blip.duotoneColor = color;
            }
        } else if (context.isInside("glow") && context.shapeContext.glowContext != null) {
            context.shapeContext.glowContext.glowColor = color;
            context.shapeContext.glowContext.alpha = Double.valueOf(alpha);
        } else if (context.isInside("outerShdw") && context.shapeContext.shadowFormatContext != null) {
            context.shapeContext.shadowFormatContext.shadowColor = color;
            context.shapeContext.shadowFormatContext.alpha = alpha;
        } else if (context.isInside("ln")) {
            FillHandler.getLineContext(context).color = color;
            FillHandler.getLineContext(context).alpha = Double.valueOf(alpha);
        } else if ("gs".equals(context.getAncestor(1)) && FillHandler.getFillContext(context).gradClrs != null) {
            FillHandler.getFillContext(context).gradClrs.add(new GradientColorElement(color, context.gradientStopPosition));
        } else if ("pattFill".equals(context.getAncestor(2)) && "spPr".equals(context.getAncestor(3))) {
            FillFormatContext fill = FillHandler.getFillContext(context);
            if ("bgClr".equals(context.getAncestor(1))) {
                fill.secondColor = color;
                fill.secondAlpha = Double.valueOf(alpha);
            } else {
                fill.fillColor = color;
                fill.alpha = Double.valueOf(alpha);
            }
        } else if ("solidFill".equals(context.getAncestor(1)) && "spPr".equals(context.getAncestor(2))) {
            FillFormatContext fill = FillHandler.getFillContext(context);
            fill.fillColor = color;
            fill.alpha = Double.valueOf(alpha);
        }
    }
}
