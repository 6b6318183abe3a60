/*
 * Turns touches on a ScribblePad into freehand strokes. onTouch copies each event, shifts it by
 * the pad's scroll offset and feeds it to viewHelper, while this class supplies the onDown,
 * onScroll, onScaleBegin and onScaleEnd callbacks; the up event is handled in onTouch itself. In
 * mode 1, moves add smoothed cubic segments to the pad's pen, and on release a new ScribbleShape
 * is built from the pen, added to the pad's shapes and targeted by the tracker. Mode 2 holds for
 * the length of a pinch, after which the earlier mode returns.
 */
package com.tf.thinkdroid.scribblepad;

import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.SimpleGestureListener;
import com.tf.thinkdroid.common.view.TouchGestureDetector;

public final class ScribbleTouchListener extends SimpleGestureListener implements View.OnTouchListener {
    private MotionEvent downEvent;
    private ScribblePad pad;
    private float lastX, lastY;
    /**
     * In handleMove mode 1 draws, mode 0 accepts moves without drawing, and any other mode
     * declines them; savedMode holds the mode to restore after scaling.
     */
    private int mode, savedMode;
    private long downTime;
    private int pointCount;
    private TouchGestureDetector viewHelper;

    private double elapsedTime;

    final void setMode(int newMode) {
        if (newMode != mode) {
            mode = newMode;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The copy is offset by the scroll position so points are in scrolled-content coordinates
        // without altering the caller's event.
        event = MotionEvent.obtain(event);
        event.offsetLocation(pad.getScrollX(), pad.getScrollY());
        viewHelper.onTouchEvent(event);

        // The up event goes to handleMove with the stored down event, which finishes the stroke;
        // clearing downEvent afterwards makes a later up without a down do nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = System.currentTimeMillis();
            long deltaTime = now - downTime;

            pointCount++;
            elapsedTime += deltaTime;
            // Converts accumulated milliseconds to seconds for the log line below.
            float mTimeElapsed = (float)(elapsedTime * 0.001f);
            Log.e("ScribbleShape", "onUp pointCnt : " + pointCount);
            Log.e("ScribbleShape", "onUp mTimeElapsed : " + mTimeElapsed);
            handleMove(downEvent, event);
            downEvent = null;
        }
        if (pad != null) {
            ScribblePad mDrawMgr = pad;
            ScribbleShape selectedShape = mDrawMgr.getSelectedShape();
            if (selectedShape != null) {
                if (mDrawMgr.pen != null) {
                }
            }
        }
        // During a scale (mode 2) the event is reported as not consumed.
        return (mode != 2);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        pointCount = 1;
        elapsedTime = 0;
        downTime = System.currentTimeMillis();
        Log.e("ScribbleShape", "onDown pointCnt : " + pointCount);

        // A copy is kept because it is the start of the stroke and the reference for the close
        // test on release.
        downEvent = MotionEvent.obtain(event);
        
        return (mode != 2);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        long now = System.currentTimeMillis();
        long deltaTime = now - downTime;

        // downTime moves to the latest event, so each onScroll adds only the gap since the
        // previous one to elapsedTime.
        downTime = now;
        Log.e("ScribbleShape", "onScroll");

        pointCount++;
        elapsedTime += deltaTime;

        return handleMove(e1, e2);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        this.savedMode = mode;
        setMode(2);
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        setMode(this.savedMode);
    }

    private boolean handleMove(MotionEvent downEvent, MotionEvent moveEvent) {
        // The stored field is tested, not the parameter, so moves after an up has finished the
        // stroke are ignored.
        if (this.downEvent == null)
            return false;

        switch (mode) {
        case 0:
            break;
        case 1:
            // drawing mode
            switch (moveEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                ScribbleShape pen = pad.pen;
                if (pen.path.isEmpty()) {
                    // A stroke starts only after the pointer is at least 10 units from the down
                    // point, so small jitters do not begin one.
                    if (distance(downEvent, moveEvent) >= 10.0f) {
                        this.lastX = downEvent.getX();
                        this.lastY = downEvent.getY();
                        pen.moveTo(lastX, lastY);
                        float x = moveEvent.getX();
                        float y = moveEvent.getY();

                        // Control points are the previous point and the midpoint to the new point,
                        // and the end lies halfway between that midpoint and the new point.
                        // Example: last (0,0), new (8,0) gives controls (0,0) and (4,0) and end
                        // (6,0); the gap is covered by the next segment or the final lineTo.
                        final float cX = (this.lastX + x) / 2;
                        final float cY = (this.lastY + y) / 2;

                        pen.cubicTo(this.lastX, this.lastY, cX, cY, (cX + x) / 2, (cY + y) / 2);

                        this.lastX = x;
                        this.lastY = y;

                        // The tracker target is cleared once a stroke actually begins.
                        pad.tracker.setTarget(null);
                        pad.invalidate();
                    }
                } else {
                    final float x = moveEvent.getX();
                    final float y = moveEvent.getY();
                    final float cX = (this.lastX + x) / 2;
                    final float cY = (this.lastY + y) / 2;

                    pen.cubicTo(this.lastX, this.lastY, cX, cY, (cX + x) / 2, (cY + y) / 2);
                    this.lastX = x;
                    this.lastY = y;
                    pad.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                pen = pad.pen;
                if (!pen.path.isEmpty()) {
                    // Extends the stroke to the last recorded point, which the previous cubic
                    // stopped short of.
                    pen.lineTo(this.lastX, this.lastY);
                    // close the stroke when it ends near where it started
                    if (distance(downEvent, moveEvent) <= 20.0f) {
                        pen.close();
                    }
                    // The new shape is built from the pen before the pen's path is reset and its
                    // closed flag cleared, so the pen starts empty for the next stroke.
                    ScribbleShape line = new ScribbleShape(pen, pen.fillColor, pen.strokeColor, pen.strokeWidth);
                    pen.path.reset();
                    pen.closed = false;
                    pad.shapes.add(line);
                    pad.invalidate();
                    pad.tracker.setTarget(line);
                }
                break;
            }
            break;
        default:
            return false;
        }
        return true;
    }

    private static float distance(MotionEvent downEvent, MotionEvent moveEvent) {
        // Straight-line distance between the two events' positions; e.g. offsets 3 and 4 give 5.
        float dx = moveEvent.getX() - downEvent.getX();
        float dy = moveEvent.getY() - downEvent.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
