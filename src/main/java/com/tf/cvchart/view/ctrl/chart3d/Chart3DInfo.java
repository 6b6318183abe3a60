/*
 * Holds a view's depth offsets in pixels and whether its walls are square; hasDepth tells a flat
 * view from one with depth.
 */
package com.tf.cvchart.view.ctrl.chart3d;

/**
 * The depth of a chart group's view: how far (in pixels) its back lies from its front, across
 * (depthX) and up (depthY); right angled when its walls stand square to the viewer.
 */
public class Chart3DInfo {
	public int depthX;
	public int depthY;
	public boolean rightAngled = true;

	public boolean hasDepth() {
		// Either offset alone is enough; only both at zero counts as flat.
		return depthX != 0 || depthY != 0;
	}

	public int getDepthX() {
		return depthX;
	}

	public int getDepthY() {
		return depthY;
	}

	public boolean isRightAngled() {
		return rightAngled;
	}
}
