/*
 * Groups the eight effects a shape can carry, each an independent public field; a getter returns
 * its field under a longer name, e.g. getInnerShadow returns innerShdw and getSoftEdges returns
 * softEdge.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * effectLst: the effects of a shape, each null when the file gives none.
 */
public class DrawingMLCTEffectList {
	/**
	 * Several effects can be set at once, since no field clears another.
	 */
	public DrawingMLCTBlurEffect blur;
	public DrawingMLCTFillOverlayEffect fillOverlay;
	public DrawingMLCTGlowEffect glow;
	public DrawingMLCTInnerShadowEffect innerShdw;
	public DrawingMLCTOuterShadowEffect outerShdw;
	public DrawingMLCTPresetShadowEffect prstShdw;
	public DrawingMLCTReflectionEffect reflection;
	public DrawingMLCTSoftEdgesEffect softEdge;

	public DrawingMLCTBlurEffect getBlur() {
		return blur;
	}

	public DrawingMLCTFillOverlayEffect getFillOverlay() {
		return fillOverlay;
	}

	public DrawingMLCTGlowEffect getGlow() {
		return glow;
	}

	public DrawingMLCTInnerShadowEffect getInnerShadow() {
		return innerShdw;
	}

	public DrawingMLCTOuterShadowEffect getOuterShadow() {
		return outerShdw;
	}

	public DrawingMLCTPresetShadowEffect getPresetShadow() {
		return prstShdw;
	}

	public DrawingMLCTReflectionEffect getReflection() {
		return reflection;
	}

	public DrawingMLCTSoftEdgesEffect getSoftEdges() {
		return softEdge;
	}
}
