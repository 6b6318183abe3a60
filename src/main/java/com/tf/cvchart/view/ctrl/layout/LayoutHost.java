/*
 * A single-method interface, so any object that can report its current scale can host the layouts.
 */
package com.tf.cvchart.view.ctrl.layout;

/**
 * What the layouts of a chart lay out for: the scale (zoom) the chart is drawn at, by which their
 * gaps and margins grow.
 */
public interface LayoutHost {

	public float getScale();
}
