/*
 * Bundles the optional shadow, inner shadow, glow, soft-edge and reflection sub-contexts of a
 * shape's effects, so that they can be duplicated as one unit. copy leaves any null sub-context
 * null in the result.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import java.io.Serializable;

/**
 * Holds the effect settings (shadows, glow, soft edges, reflection) of a shape.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class EffectFormatContext implements Serializable, Cloneable {
    
    private static final long serialVersionUID = 4745635452254373391L;

    public ShadowFormatContext shadowFormatContext = null;
    public InnerShadowFormatContext innerShadowFormatContext = null;
    public GlowFormatContext glowFormatContext = null;
    public SoftEdgesFormatContext softEdgesFormatContext = null;
    
    private ReflectionFormatContext reflectionFormatContext = null;
    
    /**
     * Delegates to copy rather than calling super.clone, so the result is always a plain
     * EffectFormatContext.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Each non-null sub-context is replaced by the result of its own copy(), and the private
     * reflection context is included as well.
     */
    public final EffectFormatContext copy() {
        EffectFormatContext result = new EffectFormatContext();
        
        if (shadowFormatContext != null) {
            result.shadowFormatContext = shadowFormatContext.copy();
        }
        if (innerShadowFormatContext != null) {
            result.innerShadowFormatContext = innerShadowFormatContext.copy();
        }
        if (glowFormatContext != null) {
            result.glowFormatContext = glowFormatContext.copy();
        }
        if (softEdgesFormatContext != null) {
            result.softEdgesFormatContext = softEdgesFormatContext.copy();
        }
        if (reflectionFormatContext != null) {
            result.reflectionFormatContext = reflectionFormatContext.copy();
        }
        return result;
    }
}
