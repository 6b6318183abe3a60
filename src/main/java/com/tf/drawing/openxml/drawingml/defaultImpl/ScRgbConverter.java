package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * Turns an scRGB channel (linear light, in 1000ths of a percent) into its sRGB value (0 to 255).
 */
public final class ScRgbConverter {

	private ScRgbConverter() {
	}

	public static int convert(int percentage) {
		float v = percentage / 100000f;
		float srgb = v <= 0.0031308f ? v * 12.92f : (float) (1.055 * Math.pow(v, 1 / 2.4) - 0.055);
		return Math.max(0, Math.min(255, Math.round(srgb * 255f)));
	}
}
