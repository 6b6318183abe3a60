package com.tf.thinkdroid.recognize.gesture;

import android.gesture.GesturePoint;

import java.util.ArrayList;

/**
 * Point buffer
 */
public final class PointBuffer {

    /**
     * Raw list; getPoint casts each element to GesturePoint, so only GesturePoint objects may be
     * stored.
     */
    ArrayList points = new ArrayList();

    
    /**
     * Constructor
     */
    public PointBuffer() {
    }
    
    
    /**
     * Constructor
     * @param list
     */
    public PointBuffer(ArrayList list) {
        addPoints(list);
    }

    
    /**
     * Add data
     * @param list
     */
    private void addPoints(ArrayList list) {

        // Copies the elements one by one into this buffer's own list, so later changes to the
        // caller's list do not change the buffer.
        for (int i = 0; i < list.size(); i++) {
            points.add(list.get(i));
        }
    }
    
    
    /**
     * Return of point by index 
     * @param index
     * @return Point
     */
    public final GesturePoint getPoint(int index) {

        // A negative index is not caught here and makes the list throw; an index at or past the
        // end gives null.
        if (index < points.size()) {
            return (GesturePoint)points.get(index);
        } else {
            return null;
        }
    }
}
