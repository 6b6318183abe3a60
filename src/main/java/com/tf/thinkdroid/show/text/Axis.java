/*
 * A direction value with a single instance, topToBottom; the private constructor prevents any
 * others.
 */
package com.tf.thinkdroid.show.text;

/**
 * The direction a composite text box lays its children out in.
 */
public final class Axis {

    /** children one below another */
    public static final Axis topToBottom = new Axis(true);

    public final boolean vertical;

    /**
     * Always the negation of vertical, so it is false for topToBottom.
     */
    public final boolean horizontal;

    private Axis(boolean vertical) {
        this.vertical = vertical;
        this.horizontal = !vertical;
    }
}
