/*
 * Fields start at defaults: zero offset, sx and sy at 100000 (100%), no flip and top-left
 * alignment, so an attribute never set reads as that value.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * tile: a picture fill repeated from an offset (tx, ty in EMU) at a scale (sx, sy in 1000ths of a
 * percent), mirrored as flip says (none, x, y, xy) and aligned as algn says (tl, t, ctr ...).
 */
public class DrawingMLCTTileInfoProperties {
	public long tx;
	public long ty;
	public int sx = 100000;
	public int sy = 100000;
	public String flip = "none";
	public String algn = "tl";
}
