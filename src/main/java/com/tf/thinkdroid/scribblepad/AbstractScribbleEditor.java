/*
 * Holds the list of drawn shapes and the current stroke style (color, width, cap), and wraps
 * incoming points or paths into ScribbleShape objects appended to that list. init, or
 * startFreeDrawMode which calls it, resets the preferences and creates a fresh empty list. The
 * insert, find and remove methods rely on that list existing, while clearShapes and end set it to
 * null. Hit testing walks the list from last to first, so the most recently added shape wins.
 * Subclasses learn of the newest shape through updateTrackerLastShape.
 */
package com.tf.thinkdroid.scribblepad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.GestureDetector;

import com.tf.thinkdroid.common.app.AppDisplayConfig;

import java.util.ArrayList;

/**
 * Abstract editor class to make user can draw on screen
 */
public abstract class AbstractScribbleEditor implements LineStyleable, ShapeContainer {

    /**
     * Converts pixels to points as 72 points per inch over the display's dpi; e.g. at 144 dpi one
     * pixel is 0.5 pt.
     */
    protected final float RATIO_PX2PT = 72f/AppDisplayConfig.dpi;    
    private Context context;

    protected ScribbleShape pen;

    /**
     * Raw list of ScribbleShape in insertion order; it is null until init or setShapes runs, and
     * null again after clearShapes or end.
     */
    protected ArrayList shapes;
    
    protected GestureDetector gesture;

    protected boolean isDrawingMode = true;

    protected boolean isUsingDetectShapeEngine = false;

    protected int lineColor = Color.BLACK;

    protected float lineWidth = 5;

    protected Paint.Cap lineCap = Cap.ROUND;
    
    /**
     * Receives the newest shape from updateTrackerLastShape; what is recorded for it is left to
     * the subclass.
     */
    public abstract void updateUndoRedoAfterAddShape(ScribbleShape shape);

    public AbstractScribbleEditor(Context context) {
        this.context = context;
    }
    
    
    /**
     * get context which initialized when class is created.
     * 
     * @return a context set in the constructor
     */
    public Context getContext() {
        return context;
    }

    /**
     * initShapes allocates a new list rather than clearing the old one, so anyone still holding
     * the previous list keeps its contents.
     */
    public void init(Context context) {
        initPreference(context);

        initShapes();
    }
    
    @Override
    public int getLineColor() {
        return lineColor;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public Cap getCap() {
        return lineCap;
    }
    
    @Override
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    @Override
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void setLineCap(Cap lineCap) {
        this.lineCap = lineCap;
    }

    /**
     * Resets drawing mode to on, shape detection to off and color to black; width and cap keep
     * their current values, and the context argument is not read.
     */
    public void initPreference(Context context) {
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        
        lineColor = Color.BLACK;
    }

    protected void initShapes() {
        shapes = new ArrayList();
    }

    /**
     * start to draw a line
     */
    public void startFreeDrawMode() {
        init(context);
    }

    /**
     * turn on or close drawing mode to listen any touch event.
     * 
     * @param enable Determine switch on drawing mode
     */
    public void setDrawingMode(boolean enable) {
        isDrawingMode = enable;
    }

    public boolean isDrawingMode() {
        return isDrawingMode;
    }

    /**
     * get inserted shapes
     */
    public ScribbleShape[] getShapes() {
        // An empty list yields null rather than a zero-length array, so callers must test for
        // null.
        int length = shapes.size();
        ScribbleShape[] result = null;
        if (length > 0) {
            result = new ScribbleShape[length];
            shapes.toArray(result);
        }
        return result;
    }

    @Override
    public ScribbleShape findShapeByCoordination(float x, float y) {
        if (shapes == null || shapes.size() == 0) {
            return null;
        }
        int length = shapes.size();
    
        if (length > 0) {
            // One RectF is reused for every shape; containment is tested against each shape's
            // bounding rectangle, so a point in an empty corner of a stroke's box still selects
            // it.
            RectF bound = new RectF();
            // Searching from the end returns the newest match; e.g. if shapes A then B both cover
            // (5,5), B is returned.
            for (int i = length - 1; i >= 0; i--) {
                ScribbleShape shape = (ScribbleShape) shapes.get(i);
                shape.computeBounds(bound, true);
                if (bound.contains(x, y)) {
                    return shape;
                }
            }
        }
        return null;
    }

    public void removeShape(ScribbleShape shape) {
        shapes.remove(shape); 
    }

    public void removeAllShape() {
        shapes.clear();
    }

    public void insertShape(ScribbleShape line) {
        shapes.add(line);
    }
    
    /**
     * clear and remove the all inserted shapes
     */
    public void clearShapes() {
        // After this the list is null, so insert, remove and getShapes need init or setShapes to
        // run first.
        shapes.clear();
        shapes = null;
    }
    
    public void setShapes(ArrayList shapes) {
        // Adopts the caller's list as-is; later inserts and removes change that same list.
        this.shapes = shapes;
    }

    public void insertPoints(ArrayList pts) {
        // Color and width are read at insertion time, so later style changes do not alter shapes
        // already added.
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth);
        shape.setPoints(pts);
        insertShape(shape);
    }

    public void insertPath(Path path) {
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth);
        shape.setPath(path);
        insertShape(shape);
    }

    public void insertPath(Path path, boolean close) {
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth);
        
        shape.setPath(path);
        if (close) {
            shape.close();
        }
        insertShape(shape);
    }

    public void insertPath(Path path, Paint paint) {
        // This overload and insertLinePoints are the two that copy the current cap onto the new
        // shape; the others leave the shape's own cap.
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth, 0, paint);
        shape.strokeCap = lineCap;
        shape.setPath(path);
        insertShape(shape);
    }

    public void insertPath(Path path, Paint paint, int depth, float phase, RectF bounds) {
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth, depth, paint);
        shape.setPath(path);
        shape.phase = phase;
        shape.bounds = bounds;
        insertShape(shape);
    }

    public void insertPoints(ArrayList pts, int depth) {
        // Unlike insertPoints(pts, close), this overload closes the shape unconditionally.
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth, depth);
        shape.setPoints(pts);
        shape.close();
        insertShape(shape);
    }

    public void insertPoints(ArrayList pts, boolean close) {
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth);
        shape.setPoints(pts);
        if (close) {
            shape.close();
        }
        insertShape(shape);
    }

    public void insertLinePoints(ArrayList pts, boolean isOutside) {
        ScribbleShape shape = new ScribbleShape(null, null, lineColor, lineWidth, 20);
        shape.strokeCap = lineCap;
        shape.setPolyline(pts, isOutside);
        insertShape(shape);
    }

    public void updateTrackerLastShape() {
        // Does nothing on an empty list, so the callback is never given a missing shape from here.
        int length = shapes.size();
        if (length > 0) {
            updateUndoRedoAfterAddShape((ScribbleShape) shapes.get(length - 1));
        }
    }
    
    public void finishActionMode() {
    }
    
    /**
     * Resets the same preferences as initPreference, drops the gesture detector, then empties and
     * releases the list; the null check lets end run again after the list is gone.
     */
    public void end() {
        isDrawingMode = true;
        isUsingDetectShapeEngine = false;
        lineColor = Color.BLACK;
        gesture = null;
        
        if (shapes != null) {
            shapes.clear();
            shapes = null;
        }
    }
}
