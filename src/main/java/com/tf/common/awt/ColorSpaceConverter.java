/*
 * Converts colours both ways between RGB and HSL; hslToRgb runs each channel's hue, offset by a
 * third, through hueToRgb.
 */
package com.tf.common.awt;

/**
 * Converts colors between RGB and HSL, every component in 0..1.
 */
public final class ColorSpaceConverter {

	private ColorSpaceConverter() {
	}

	/** Hue, saturation and luminance of the RGB color. */
	public static float[] rgbToHsl(float r, float g, float b) {
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float l = (max + min) / 2f;
		float h = 0f;
		float s = 0f;
		// Grey has max equal to min, so hue and saturation stay 0.
		if (max != min) {
			float d = max - min;
			s = l > 0.5f ? d / (2f - max - min) : d / (max + min);
			if (max == r) {
				// Adding 6 when green is below blue keeps the hue non-negative: r=1, g=0, b=0.5
				// gives -0.5+6=5.5, then 5.5/6≈0.917.
				h = (g - b) / d + (g < b ? 6f : 0f);
			} else if (max == g) {
				h = (b - r) / d + 2f;
			} else {
				h = (r - g) / d + 4f;
			}
			h /= 6f;
		}
		return new float[] { h, s, l };
	}

	/** Red, green and blue of the HSL color. */
	public static float[] hslToRgb(float h, float s, float l) {
		if (s == 0f) {
			return new float[] { l, l, l };
		}
		float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
		float p = 2f * l - q;
		return new float[] { hueToRgb(p, q, h + 1f / 3f), hueToRgb(p, q, h), hueToRgb(p, q, h - 1f / 3f) };
	}

	private static float hueToRgb(float p, float q, float t) {
		// One wrap into 0..1 is enough for hues already in 0..1 shifted by a third.
		if (t < 0f) {
			t += 1f;
		}
		if (t > 1f) {
			t -= 1f;
		}
		if (t < 1f / 6f) {
			return p + (q - p) * 6f * t;
		}
		if (t < 1f / 2f) {
			return q;
		}
		if (t < 2f / 3f) {
			return p + (q - p) * (2f / 3f - t) * 6f;
		}
		return p;
	}
}
