/*
 * Receives touch, generic-motion and key events for a slide view and routes each one to one of two
 * gesture handlers. Touch events go through a TouchGestureDetector that calls back into this
 * class, and its gesture methods forward to getActiveHandler. That method picks the flow handler
 * while the flow mode manager is read-only and a flow handler exists, and the default handler
 * otherwise. In read-only flow mode the raw touch event is also passed to the flow slide view, and
 * key events are routed only outside slide show mode.
 */
package com.tf.thinkdroid.show;

import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DeviceUtil;
import com.tf.thinkdroid.common.view.GestureListenerAdapter;
import com.tf.thinkdroid.common.view.TouchGestureDetector;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class ShowInputDispatcher extends GestureListenerAdapter implements View.OnGenericMotionListener,
        View.OnKeyListener, View.OnTouchListener {
    protected final ShowActivity activity;
    protected final TouchGestureDetector gestureDetector;
    /**
     * Chosen once in the constructor: BaseGestureHandler when useBaseHandler is true,
     * ShowGestureHandler otherwise. The field is final, so the choice never changes afterwards.
     */
    protected final ShowInputHandler defaultHandler;
    protected final ShowInputHandler flowHandler;
    protected final OneFingerZoomControls zoomControls;

    public ShowInputDispatcher(ShowActivity showActivity, boolean unused1, boolean unused2, boolean useBaseHandler) {
        this.activity = showActivity;
        // The detector gets this object as its listener, so every gesture it recognizes comes back
        // through the on* methods below.
        this.gestureDetector = new TouchGestureDetector(showActivity, this);
        ShowInputHandler handler;
        if(useBaseHandler) {
            handler = new BaseGestureHandler(showActivity, true);
        }
        else {
            handler = new ShowGestureHandler(showActivity, true);
        }
        this.defaultHandler = handler;
        ShowInputHandler flowModeHandler;
        // A flow handler only exists when flow mode is enabled at construction; getActiveHandler
        // falls back to the default handler if flow becomes active otherwise.
        if(showActivity.getFlowModeManager().readOnly) {
            flowModeHandler = new FlowGestureListener(showActivity, true);
        }
        else {
            flowModeHandler = null;
        }
        this.flowHandler = flowModeHandler;
        this.zoomControls = null;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Holds whether the event was consumed. Zoom controls, when present and shown, take the
        // event in place of the gesture detector.
        boolean isShown = false;
        if(this.zoomControls != null) {
            OneFingerZoomControls controls = this.zoomControls;
            View.OnTouchListener touchListener = controls.touchListener;
            if(touchListener != null) {
                touchListener.onTouch(view, event);
            }

            isShown = controls.isShown();
        }

        if(!isShown) {
            isShown = this.gestureDetector.onTouchEvent(event);
        }

        // In read-only flow mode the flow view gets every touch event, even one the detector
        // consumed. Its return value is ignored, so it never affects the result.
        if(this.activity.mFlowModeManager.readOnly) {
            FlowSlideView flowSlideView = (FlowSlideView) this.activity.findViewById(R.id.show_ui_flow);
            if(flowSlideView != null) {
                flowSlideView.onTouchEvent(event);
            }
        }

        return isShown;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return this.getActiveHandler().onDown(motionEvent);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return this.getActiveHandler().onSingleTapUp(motionEvent);
    }
    
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return this.getActiveHandler().onSingleTapConfirmed(motionEvent);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        return this.getActiveHandler().onDoubleTap(motionEvent);
    }

    /**
     * Double-tap move and up events are always reported as unhandled and never reach a handler;
     * only the initial double tap is forwarded.
     */
    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return this.getActiveHandler().onScroll(motionEvent1, motionEvent2, distanceX, distanceY);
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return this.getActiveHandler().onFling(motionEvent1, motionEvent2, velocityX, velocityY);
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        // Long presses are dropped only on devices DeviceUtil reports as Ejan running an SDK below
        // Lollipop; every other device forwards them.
        if(!DeviceUtil.isEjanDevice(this.activity) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getActiveHandler().onLongPress(motionEvent);
        }
    }
    
    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return this.getActiveHandler().onScaleBegin(scaleGestureDetector);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return this.getActiveHandler().onScale(scaleGestureDetector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        this.getActiveHandler().onScaleEnd(scaleGestureDetector);
    }
    
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key events are reported as unhandled whenever slide show mode is on, and for any action
        // other than down or up.
        boolean handled = false;
        if(!this.activity.getModeHandler().isSlideShowMode()) {
            switch(event.getAction()) {
                // Down passes the whole event, up passes only the key
                // code.
                case KeyEvent.ACTION_DOWN: {
                    handled = this.getActiveHandler().handleKeyEvent(event);
                    break;
                }
                case KeyEvent.ACTION_UP: {
                    handled = this.getActiveHandler().handleKeyCode(keyCode);
                    break;
                }
                case KeyEvent.ACTION_MULTIPLE: {
                    this.getActiveHandler();
                    break;
                }
            }
        }

        return handled;
    }

    @Override
    public final boolean onGenericMotion(View view, MotionEvent event) {
        return this.getActiveHandler().onGenericMotion(view, event);
    }
    
    /**
     * The handler is chosen on every event rather than cached, so a change to the read-only flag
     * takes effect on the next gesture or key without rebuilding the dispatcher. For example, with
     * readOnly true but no flow handler, the default handler is returned.
     */
    public final ShowInputHandler getActiveHandler() {
        ShowInputHandler handler;
        if(this.activity.getFlowModeManager().readOnly && this.flowHandler != null) {
            handler = this.flowHandler;
        }
        else {
            handler = this.defaultHandler;
        }

        return handler;
    }

}
