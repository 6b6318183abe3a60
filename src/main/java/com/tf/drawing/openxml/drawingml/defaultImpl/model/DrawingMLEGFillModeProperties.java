/*
 * The blip fill exporter passes this wrapper on to its own fill-mode exporter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * How a picture fill fills: the tile or stretch element chosen.
 */
public class DrawingMLEGFillModeProperties {
	public Object object;

	public Object getObject() {
		return object;
	}
}
