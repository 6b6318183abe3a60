package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * Turns a scRGB channel (linear light, in 1000ths of a percent: 100000 is full) into an sRGB
 * channel from 0 to 255.
 */
public class ScRgbConverter {

	public static int convert(int value) {
		float v = value / 100000f;
		float s = v <= 0.0031308f ? v * 12.92f : (float) (1.055 * Math.pow(v, 1 / 2.4) - 0.055);
		return Math.max(0, Math.min(255, Math.round(s * 255f)));
	}
}
