package com.tf.thinkdroid.recognize.gesture;

import com.tf.thinkdroid.recognize.gesture.graphic.Gesture;
import com.tf.thinkdroid.recognize.gesture.graphic.Stroke;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;

import java.util.ArrayList;

/**
 * Gesture encoding class
 */
public final class GestureEncoder {

    /**
     * 1022 shorts: an x,y pair per point, plus a -1,0 pair after each stroke and a -1,-1 pair at
     * the end.
     */
    protected static short[] buffer = new short[2 * 511];

    
    /**
     * Copy data to the buffer 
     * @param gesture current gesture 
     * @return true if successful
     */
    public static boolean encode(Gesture gesture) {
        boolean result = false;
        int startIdx = 0;
        
        if (gesture != null) {
            
            ArrayList strokessss = gesture.strokes;
            
            // With no strokes nothing is written, so the buffer keeps whatever clear last left.
            if (strokessss.size() > 0) {
                // put all points to stroke
                for (Stroke stroke : (ArrayList<Stroke>) strokessss) {
                    
                    for (TimedPoint tp : (ArrayList<TimedPoint>) stroke.points) {
                        // Coordinates are cut to 16-bit shorts; values outside the short range
                        // wrap.
                        buffer[startIdx++] = (short)tp.x;
                        buffer[startIdx++] = (short)tp.y;

                        // keep room for the stroke and gesture end markers
                        if (startIdx > 1016) {
                            break;
                        }
                    }
                    
                    buffer[startIdx++] = -1;
                    buffer[startIdx++] = 0;

                    // Stops adding strokes once the buffer is nearly full, so later strokes are
                    // dropped rather than overflowing.
                    if (startIdx > 1016) {
                        break;
                    }
                }

                // finish stroke points set
                buffer[startIdx++] = -1;
                buffer[startIdx++] = -1;
            }
            
            result = true;
        }
        
        return result;
    }
    
    
    public static void clear() {
        // A -1,-1 pair at the front marks an empty gesture.
        buffer[0] = -1;
        buffer[1] = -1;
    }
    
}
