/*
 * Holds one stroke as the list of its TimedPoint objects, kept as given.
 */
package com.tf.thinkdroid.recognize.gesture.graphic;

import java.util.ArrayList;

/**
 * A stroke is a series of timed points
 */
public final class Stroke {

    /** Stroke points (TimedPoint) */
    public final ArrayList points;

    /**
     * The list is kept as passed, not copied: later changes to it show in this stroke.
     */
    public Stroke(ArrayList points) {
        this.points = points;
    }
}
