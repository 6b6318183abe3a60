/*
 * Turns a DrawingML HSL colour into RGB floats by the chroma form of HSL, choosing the channel
 * order by the hue's 60-degree sector and clamping inputs and outputs into 0..1.
 */
package com.tf.common.awt;

/** Colour conversions of the DrawingML colour models. */
public final class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * A DrawingML HSL colour (hue in 60000ths of a degree, saturation and luminance in 1000ths of
	 * a percent, 100000 being full) as red, green and blue from 0 to 1.
	 */
	public static float[] hslToFloats(int hue, int sat, int lum) {
		// Java's remainder keeps the sign, so a negative hue gets 360 added: -60000 gives -1, then
		// 359.
		float h = (hue / 60000f) % 360f;
		if (h < 0) {
			h += 360f;
		}
		float s = clamp(sat / 100000f);
		float l = clamp(lum / 100000f);
		float c = (1f - Math.abs(2f * l - 1f)) * s;
		float x = c * (1f - Math.abs((h / 60f) % 2f - 1f));
		float m = l - c / 2f;
		float r, g, b;
		if (h < 60f) {
			r = c; g = x; b = 0f;
		} else if (h < 120f) {
			r = x; g = c; b = 0f;
		} else if (h < 180f) {
			r = 0f; g = c; b = x;
		} else if (h < 240f) {
			r = 0f; g = x; b = c;
		} else if (h < 300f) {
			r = x; g = 0f; b = c;
		} else {
			r = c; g = 0f; b = x;
		}
		return new float[] { clamp(r + m), clamp(g + m), clamp(b + m) };
	}

	private static float clamp(float v) {
		return v < 0f ? 0f : v > 1f ? 1f : v;
	}
}
