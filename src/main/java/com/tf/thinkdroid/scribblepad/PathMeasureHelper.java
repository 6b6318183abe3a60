package com.tf.thinkdroid.scribblepad;

import android.graphics.PathMeasure;

final class PathMeasureHelper {
    /**
     * Shared scratch buffer for the discarded tangent; concurrent calls on different threads would
     * share it.
     */
    private static final float[] posTan = new float[2];
    
    /**
     * Retrieves the start position. Alias of {@link #getPosition(PathMeasure,float,float[])}
     * 
     * @param pm The PathMeasure want to get the start position
     * @param pos The start point of a specified stroke. 
     * @return true if the path measure successfully
     * @see #getPosition(PathMeasure,float,float[])
     */    
    static boolean getStartPosition(PathMeasure pm, float[] pos) {
        return getPosition(pm, 0f, pos);
    }

    /**
     * Retrieves the end position. Alias of {@link #getPosition(PathMeasure,float,float[])}
     * 
     * @param pm The PathMeasure want to get the end position
     * @param pos The end point of a specified stroke. 
     * @return true if the path measure successfully
     * @see #getPosition(PathMeasure,float,float[])
     */
    static boolean getEndPosition(PathMeasure pm, float[] pos) {
        // Measures at full length, giving the end of the current contour.
        return getPosition(pm, pm.getLength(), pos);
    }

    /**
     * Retrieves the position on a path; the tangent is discarded.
     * 
     * @param pm The PathMeasure want to get the position
     * @param distance The distance along the path measure
     * @param pos The position you want to get at a specified distance
     * @return true if the path measure successfully
     */
    static boolean getPosition(PathMeasure pm, float distance, float[] pos) {
        return pm.getPosTan(distance, pos, posTan);
    }
}
