/*
 * One sampled position of a stroke, paired with the time it was taken; immutable once made.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

/**
 * A point of a stroke with the time it was drawn
 */
public final class TimedPoint {

    public final float x;
    public final float y;
    /** milliseconds */
    public final long timestamp;

    public TimedPoint(float x, float y, long timestamp) {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }
}
