/*
 * Fills one face per drawn point of a LinePainter's 3-D polygons, series by series from the last,
 * using the painter's drawer, its coordinates and a half-scaled series colour.
 */
package com.tf.cvchart.view.ctrl.render;

import com.tf.cvchart.view.ctrl.chart3d.Polygon3D;

/**
 * Draws the single faces a 3-D renderer built (four corners each), the deepest first, each in
 * its series' fill colour at a side's shade.
 */
final class RenderHelper {
	private static final int[] FACE = { 0, 1, 3, 2 };

	private RenderHelper() {
	}

	static void render(LinePainter painter) {
		Polygon3D[][] polygons = painter.polygons;
		for (int s = polygons.length - 1; s >= 0; s--) {
			for (int c = 0; c < polygons[s].length; c++) {
				Polygon3D face = polygons[s][c];
				// A point without a value point is left undrawn, though its polygon exists.
				if (painter.getValuePoint(s, c) == null) {
					continue;
				}
				painter.drawer.fillShape(face.toShape(painter.getCoordinates(), FACE, 4),
						painter.drawer.scaledColor(painter.getColorIndex(s), 0.5));
			}
		}
	}
}
