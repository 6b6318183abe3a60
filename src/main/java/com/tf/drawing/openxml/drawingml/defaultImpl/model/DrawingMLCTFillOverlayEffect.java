/*
 * Pairs an overlay fill with its blend mode, kept as the raw string.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * fillOverlay: a fill laid over the shape with a blend mode (over, mult, screen, darken, lighten).
 */
public class DrawingMLCTFillOverlayEffect {
	public DrawingMLEGFillProperties fill;
	public String blend;
}
