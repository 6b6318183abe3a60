/*
 * Immutable holder of one colour value: the field is final and only the constructor sets it.
 */
package com.tf.cvchart.view.abs;

/**
 * A solid fill in one resolved colour (0xAARRGGBB), as a drawer hands it out for a palette index.
 */
public final class Brush {
    public final int color;

    public Brush(int color) {
        this.color = color;
    }
}
