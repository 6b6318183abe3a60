package com.tf.thinkdroid.recognize.gesture;

import android.content.Context;
import android.graphics.PointF;

import com.f.geometry.Candidates;
import com.f.geometry.FontLoader;
import com.f.geometry.Pen;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.recognize.Constants;
import com.tf.thinkdroid.recognize.gesture.graphic.Gesture;
import com.tf.thinkdroid.recognize.gesture.graphic.Stroke;
import com.tf.thinkdroid.recognize.gesture.graphic.TimedPoint;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Gesture recognition class
 */
public final class GestureRecognizer {

    static final Object lock = new Object();
    
    private static GestureRecognizer instance = null;

    FontLoader gestureSet = null;
    
    Pen strokeBuilder;
    Candidates matcher;
    
    int lastResult = -1;
    

    public static GestureRecognizer getInstance() {

        // Creation and lookup share the lock, so two threads asking at once still get one
        // instance.
        synchronized (lock) {

            if (instance == null) {
                instance = new GestureRecognizer();
            }
            
            return instance;
        }
    }

    
    /**
     * Constructor
     */
    public GestureRecognizer() {
    }

    /** Where the engine that made this recognizer wants its results. */
    public com.tf.thinkdroid.recognize.RecognizeCallback callback;

    /**
     * A recognizer of its own, ready for the gestures of the context's resources.
     */
    public GestureRecognizer(Context context) {
        init(context);
    }
    

    /**
     * Initialization of recognition engine
     * @param context
     * @return true if success
     */
    public final boolean init(Context context) {
        boolean result = false;
        
        try {
            // read description of gestures
            gestureSet = FontLoader.load(context.getResources().openRawResource(R.raw.penwise_gesture));
            // Success depends only on the gesture set loading; matcher and stroke builder are
            // still created when it loads as null.
            result = (gestureSet != null);
            
            // create recognizer and stroke builder
            matcher = new Candidates(5);
            strokeBuilder = new Pen();
            
        } catch (IOException e) {
            // On an IOException the matcher and stroke builder are never created and the method
            // returns false.
            e.printStackTrace();
        }
        
        return result;
    }
    
    
    /**
     * Feed recognizer with data
     * @param curGesture
     */
    public final void feed(Gesture curGesture) {

        // put all points to stroke
        for (Stroke stroke : (ArrayList<Stroke>) curGesture.strokes) {
            
            // Each stroke's points go to the builder in order with their timestamps, and c() is
            // called once after every stroke.
            for (TimedPoint tp : (ArrayList<TimedPoint>) stroke.points) {
                strokeBuilder.move(tp.x, tp.y, tp.timestamp);
            }
            
            strokeBuilder.finish();
        }
    }

    
    /**
     * Recognizes what was fed: the strokes are matched against the gestures of the set and the
     * best one's code, mapped, is the result (-1 when none matches). The callback hears it as a
     * gesture from the first point to the last, its code as the subtype and key (the penwise set
     * names its gestures by code, so the kind stays G_UNKNOWN), with the strokes and their points.
     * The recognizer is then ready for the next gesture.
     * @param gesture the gesture that was fed
     * @return the result code
     */
    public final int recognize(Gesture gesture) {
        int result = -1;
        if (gestureSet != null && gestureSet.matchPen(strokeBuilder, matcher) > 0) {
            result = mapResult(matcher.charAt(0));
        }
        lastResult = result;
        strokeBuilder.reset();

        if (callback != null) {
            ArrayList points = new ArrayList();
            for (Stroke stroke : (ArrayList<Stroke>) gesture.strokes) {
                for (TimedPoint tp : (ArrayList<TimedPoint>) stroke.points) {
                    points.add(new PointF(tp.x, tp.y));
                }
            }
            PointF start = points.isEmpty() ? null : (PointF) points.get(0);
            PointF end = points.isEmpty() ? null : (PointF) points.get(points.size() - 1);
            callback.onGesturePerformed(String.valueOf(result), gesture.strokes,
                    Constants.GestureType.G_UNKNOWN, start, end, result, points);
        }
        return result;
    }

    /**
     * Mapping of result
     * @param result original code
     * @return right code
     */
    static int mapResult(int result) {
        // Every code from 0 to 24 maps to itself except 23, which maps to 10; anything else,
        // including negatives, gives -1.
        int ret;
        if (result == 0){
            ret = 0;
        } else if (result == 1) {
            ret = 1;
        } else if (result == 2) {
            ret = 2;
        }else if (result == 3) {
            ret = 3;
        }else if (result == 4) {
            ret = 4;
        }else if (result == 5) {
            ret = 5;
        }else if (result == 6) {
            ret = 6;
        }else if (result == 7) {
            ret = 7;
        }else if (result == 8) {
            ret = 8;
        }else if (result == 9) {
            ret = 9;
        }else if (result == 10) {
            ret = 10;
        }else if (result == 11) {
            ret = 11;
        }else if (result == 12) {
            ret = 12;
        }else if (result == 13) {
            ret = 13;
        }else if (result == 14) {
            ret = 14;
        }else if (result == 15) {
            ret = 15;
        }else if (result == 16) {
            ret = 16;
        }else if (result == 17) {
            ret = 17;
        }else if (result == 18) {
            ret = 18;
        }else if (result == 19) {
            ret = 19;
        }else if (result == 20) {
            ret = 20;
        }else if (result == 21) {
            ret = 21;
        }else if (result == 22) {
            ret = 22;
        }else if (result == 23) {
            // Code 23 shares result 10.
            ret = 10;
        }else if (result == 24) {
            ret = 24;
        }else                   
            ret = -1;       // Unknown

        return ret;        
    }
}
