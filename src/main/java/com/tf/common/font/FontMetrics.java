/*
 * Mutable holder for a font's ascent, descent and height.
 */
package com.tf.common.font;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FontMetrics {

	public float ascent;
	public float descent;
	public float height;

}
