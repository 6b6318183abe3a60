/*
 * Base touch tracker that passes every event to a TouchGestureDetector and then to its own hooks
 * for up and pointer events. The results combine with OR, so the view counts the event as consumed
 * if any handler returns true. Every hook here does nothing and returns false, so subclasses
 * override only the gestures they handle.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.TouchGestureDetector;
import com.tf.thinkdroid.common.view.TouchGestureListener;

public abstract class GestureTracker extends Tracker implements GestureDetector.OnDoubleTapListener, TouchGestureListener {
    
    /**
     * Built with this object as its listener, so detector callbacks land on the overridable hooks
     * below.
     */
    private final TouchGestureDetector gestureDetector;
    
    public GestureTracker(Context context) {
        super();
        gestureDetector = new TouchGestureDetector(context, this);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        
        // The detector sees every event first, including the moves that no switch case handles.
        consumed |= gestureDetector.onTouchEvent(event);
        
        switch(event.getActionMasked()){
        case MotionEvent.ACTION_DOWN:
            // On a consumed press, the parent is told not to intercept the rest of the gesture, so
            // scroll containers do not take it over.
            if(consumed) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
            // ACTION_UP has its own hook, because the gesture callbacks here have no plain release
            // callback.
            consumed |= onUp(event);
            break;
        // Secondary-finger down and up events come only through the masked action, which is why
        // getActionMasked is used.
        case MotionEvent.ACTION_POINTER_DOWN:
            consumed |= onPointerDown(event);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            consumed |= onPointerUp(event);
            break;
        default:
            break;
        }
        
        return consumed;
    }
    
    // Gesture event handler
    
    public boolean onDown(MotionEvent event) { return false; }
    
    /**
     * Defaults return false, so an event counts as consumed only when the detector or an
     * overriding subclass says so.
     */
    public boolean onUp(MotionEvent event) { return false; }
    
    public boolean onPointerDown(MotionEvent event) { return false; }
    
    public boolean onPointerUp(MotionEvent event) { return false; }
    
    public boolean onSingleTapUp(MotionEvent event) { return false; }
    
    public boolean onSingleTapConfirmed(MotionEvent event) { return false; }
    
    public boolean onDoubleTap(MotionEvent event) { return false; }
    
    public boolean onDoubleTapEvent(MotionEvent e) { return false; }
    
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return false; }

    public boolean onScaleBegin(ScaleGestureDetector detector){ return false; }
    
    public boolean onScale(ScaleGestureDetector detector){ return false; }
    
    public void onScaleEnd(ScaleGestureDetector detector){ }
    
    public void onShowPress(MotionEvent e) { }

    public void onLongPress(MotionEvent e) { }
    
    public boolean showContextMenu(MotionEvent e) { return false; }
    
}
