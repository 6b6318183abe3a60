package com.tf.drawing.color.operations;

/**
 * The component a PickComponentRemainder wraps.
 */
public enum PickComponentRemainder$Target {
	RED, GREEN, BLUE, HUE, SATURATION, LUMINANCE, ALPHA
}
