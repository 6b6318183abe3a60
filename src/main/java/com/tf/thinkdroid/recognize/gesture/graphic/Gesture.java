package com.tf.thinkdroid.recognize.gesture.graphic;

import android.graphics.Paint;

import java.util.ArrayList;

/**
 * A gesture is a series of strokes
 */
public final class Gesture implements Cloneable {
    
    private final int pointCount;

    private Paint paint = new Paint();
    
    private int startTime;
    private int endTime;
    
    /** Gesture strokes */
    public final ArrayList strokes; 


    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Called only for the Cloneable check; the copy returned is built by the constructor,
        // which copies the stroke list again.
        super.clone();

        return new Gesture(strokes, startTime, endTime);
    }
    
    /**
     * Constructor
     * @param strokes strokes of current gesture
     * @param i start time
     * @param j end time
     */
    public Gesture(ArrayList strokes, int i, int j) {
        
        // Shallow copy: the list is new but the Stroke objects are shared with the caller.
        this.strokes = (ArrayList) strokes.clone();
        // Counts strokes, not points.
        pointCount = this.strokes.size();
        startTime = i;
        endTime = j;
    }
}
