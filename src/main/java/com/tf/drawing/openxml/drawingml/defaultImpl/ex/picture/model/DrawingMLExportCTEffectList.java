/*
 * Turns a picture's glow, inner shadow, outer shadow, soft edges and reflection formats into
 * DrawingML effect-list model objects for export. The caller fills the public format fields and
 * the package-level shape, then the exporter calls the getters. Each getter builds a new effect
 * wrapper only when its format is non-null and has its enabled flag set, and hands it the shared
 * context and shape. The one outer shadow format is split by the type from
 * OuterShadowColors.getShadowType between getOuterShadow and getPresetShadow, so an enabled shadow
 * yields exactly one of the two. Blur and fill overlay are never produced.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.OuterShadowColors;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;

/**
 * Extension effects list for picture element.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTEffectList
        extends DrawingMLCTEffectList {
    
    /** Outer shadow format */
    public OuterShadowFormat shadowFormat = null;
    
    /** Inner shadow format */
    public InnerShadowFormat innerShadowFormat = null;
    
    /** Glow format */
    public GlowFormat glowFormat = null;

    /** Soft edges format */
    public SoftEdgesFormat softEdgesFormat = null;

    /** Reflection format */
    public ReflectionFormat reflectionFormat = null;
    
    /** Shape.*/
    IShape shape = null;
    /**
     * 이 모델 객체의 컨텍스트.
     */
    protected PictureParts context = null;
    /**
     * Constructor.
     */
    public DrawingMLExportCTEffectList(PictureParts context) {
        // The context is kept only to be passed on to every effect object the getters create.
        this.context=context;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLCTBlurEffect getBlur() {
        // Blur is not exported from this list; the result is null whatever the format fields hold.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DrawingMLCTFillOverlayEffect getFillOverlay() {
        // Fill overlay is likewise never exported, so this always returns null.
        return null;
    }

    /**
     * {@inheritDoc}
     * Returns null if glowFormat is null or disabled.
     */
    @Override
    public final DrawingMLCTGlowEffect getGlow() {
        DrawingMLExportCTGlowEffect glowEffect = null;
        // Both a non-null format and a true ENABLED flag are needed; a glow that is present but
        // switched off writes no element.
        if (glowFormat != null && glowFormat.getBooleanProperty(GlowFormat.ENABLED)) {
            glowEffect = new DrawingMLExportCTGlowEffect(context);
            glowEffect.glowFormat = glowFormat;
            // The shape is passed on so the glow's color choice can be set up against the same
            // shape.
            glowEffect.shape = shape;
        }
        return glowEffect;
    }

    /**
     * {@inheritDoc}
     * Returns null if innerShadowFormat is null or disabled.
     */
    @Override
    public final DrawingMLCTInnerShadowEffect getInnerShadow() {
        DrawingMLExportCTInnerShadowEffect innerShadowEffect = null;
        if (innerShadowFormat != null && innerShadowFormat.getBooleanProperty(InnerShadowFormat.ENABLED)) {
            innerShadowEffect = new DrawingMLExportCTInnerShadowEffect(context);
            innerShadowEffect.innerShadowFormat = innerShadowFormat;
            innerShadowEffect.shape = shape;
        }
        return innerShadowEffect;
    }

    /**
     * {@inheritDoc}
     * Returns null if shadowFormat is null, disabled or a preset shadow.
     */
    @Override
    public final DrawingMLCTOuterShadowEffect getOuterShadow() {
        DrawingMLExportCTOuterShadowEffect outerShadowEffect = null;
        if (shadowFormat != null && shadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED)) {
            // The shadow type decides which element carries the shadow, and the same call is
            // repeated in getPresetShadow.
            int shadowIndex = OuterShadowColors.getShadowType(shadowFormat);
            // Types 0 and -1 are written as a full outer shadow; any other type is left to
            // getPresetShadow, whose test is the exact complement.
            if (shadowIndex == 0 || shadowIndex == -1) {
                outerShadowEffect = new DrawingMLExportCTOuterShadowEffect(context);
                outerShadowEffect.shadowFormat = shadowFormat;
                outerShadowEffect.shape = shape;
            }
        }
        return outerShadowEffect;
    }

    /**
     * {@inheritDoc}
     * Returns non-null only if shadowFormat is enabled and a preset shadow.
     */
    @Override
    public final DrawingMLCTPresetShadowEffect getPresetShadow() {
        DrawingMLExportCTPresetShadowEffect presetShadowEffect = null;
        if (shadowFormat != null && shadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED)) {
            int shadowIndex = OuterShadowColors.getShadowType(shadowFormat);
            // Complement of the test in getOuterShadow, so for an enabled format only one of the
            // two getters returns non-null.
            if (shadowIndex != 0 && shadowIndex != -1) {
                presetShadowEffect = new DrawingMLExportCTPresetShadowEffect(context);
                presetShadowEffect.shadowFormat = shadowFormat;
                presetShadowEffect.shape = shape;
            }
        }
        return presetShadowEffect;
    }

    /**
     * {@inheritDoc}
     * Returns null if reflectionFormat is null or disabled.
     */
    @Override
    public final DrawingMLCTReflectionEffect getReflection() {
        DrawingMLExportCTReflectionEffect reflectionEffect = null;
        if (reflectionFormat != null && reflectionFormat.getBooleanProperty(ReflectionFormat.ENABLED)) {
            reflectionEffect = new DrawingMLExportCTReflectionEffect(context);
            reflectionEffect.reflectionFormat = reflectionFormat;
            reflectionEffect.shape = shape;
        }
        return reflectionEffect;
    }

    /**
     * {@inheritDoc}
     * Returns null if softEdgesFormat is null or disabled.
     */
    @Override
    public final DrawingMLCTSoftEdgesEffect getSoftEdges() {
        DrawingMLExportCTSoftEdgesEffect softEdgesEffect = null;
        // Soft edges read their enabled flag through SoftEdgesFormat.enabledKey, not an ENABLED
        // constant like the other formats.
        if (softEdgesFormat != null && softEdgesFormat.getBooleanProperty(SoftEdgesFormat.enabledKey)) {
            softEdgesEffect = new DrawingMLExportCTSoftEdgesEffect(context);
            softEdgesEffect.softEdgesFormat = softEdgesFormat;
            softEdgesEffect.shape = shape;
        }
        return softEdgesEffect;
    }
}
