/*
 * Turns freehand strokes into shapes in a Write document and tracks which of them can be erased or
 * undone during one drawing session. A RecognizeView child captures each stroke and calls back
 * onShapePerformed with the recognized shape and its points. The shape is rebuilt as a scribble
 * shape on the pad, serialized, and inserted into the document through WriteInterface at the
 * touch-down position. Each insertion or removal becomes an ActionInfo in a list with a cursor,
 * kept in step with the document's own undo and redo. startFreeDrawMode opens a session and clears
 * that history, and end closes it.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.common.util.MathUtils;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.Constants._ShapeType;
import com.tf.thinkdroid.recognize.RecognizeCallback;
import com.tf.thinkdroid.recognize.RecognizeDoubleTapListener;
import com.tf.thinkdroid.recognize.RecognizeTouchListener;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleWriter;
import com.tf.thinkdroid.scribblepad.TraceablePath;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler.ActionInfo;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler.ShapePosition;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WriteScribblePadView extends AttachableScribblePad implements RecognizeCallback, RecognizeDoubleTapListener, RecognizeTouchListener {
    /**
     * Distance in view pixels below which a stroke's first and last points count as joined; first
     * (0,0) and last (6,8) are exactly 10 apart, so that stroke stays open.
     */
    private static final float THRESHOLD_CLOSE = 10;
    private WriteInterface writeInterface;
    protected LinearLayout mUndoRedoButtonLinearLayout;
    /**
     * When true, onTouch turns each touch-down into a hit test and removal instead of drawing.
     */
    private boolean isErasingMode;
    /**
     * Captured by startFreeDrawMode so that end can show the same popup again; spopupId -1 means
     * none was recorded.
     */
    private boolean isSpopupDocked = false;
    private int spopupId = -1;

    /**
     * Shapes inserted during this session that can still be erased, in insertion order. erase()
     * takes the last element, while undo of an insert removes the matching shape by id.
     */
    private ArrayList erasableShapes = new ArrayList();
    /**
     * Edit history: entries before actionPos are applied and entries from actionPos on can be
     * redone, with 0 <= actionPos <= actions.size() kept by every method below.
     */
    private ArrayList actions = new ArrayList();
    private int actionPos = 0;
    /**
     * Touch-down point in view pixels; insertShape uses it as the anchor of the inserted shape.
     */
    private float startX = 0;
    private float startY = 0;
    /**
     * Set on each drawing touch-down; delayedPathReset compares it to see whether a newer stroke
     * has begun.
     */
    long recentTouchTime;
    
    private IFreeDrawActionListener actionListener;
    /**
     * Created in init and reused by insertShape to receive the scroll position, so init must run
     * before any shape is inserted.
     */
    private Position mDocOffset;

    /**
     * Created by initializeUI and set to null by end. setLineColor, setLineWidth, setLineCap and
     * updateWithPreferences use it without a null check, so call them only while it exists.
     */
    protected RecognizeView recognizeView;

    public WriteScribblePadView(Context context) {
        super(context);
    }

    public WriteScribblePadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WriteScribblePadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWriteInterface(WriteInterface writeInterface) {
        this.writeInterface = writeInterface;
    }

    public void addFreeDrawViewListener(IFreeDrawActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Preferences are read first because initChildViews builds recognizeView from the line color
     * and detect flag they set.
     */
    @Override
    public void init(Context context) {
        initPreference(context);
        initShapes();
        initChildViews(context);
        mDocOffset = new Position();
    }

    @Override
    public void initChildViews(Context context) {
        // recognizeView is added before the superclass's children, and later children draw on top
        // of earlier ones.
        initializeUI(context);
        super.initChildViews(context);
    }

    @Override
    public void initPreference(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        isDrawingMode = true;
        isErasingMode = false;
        // A missing preference counts as true, so shape detection is on by default.
        isUsingDetectShapeEngine = prefs.getBoolean("write_pref_show_detect_shapes", true);

        // The line color comes from the activity only when the context is an
        // AbstractWriteActivity; otherwise the inherited value stays.
        if (context instanceof AbstractWriteActivity) {
            lineColor = ((AbstractWriteActivity) context).getScribblePadLineColor();
        }
    }

    @Override
    public void setLineColor(int color) {
        // Each style setter also copies the value into recognizeView so the live stroke matches
        // what is inserted. The alpha is taken separately, e.g. 0x80FF0000 gives 128.
        super.setLineColor(color);
        recognizeView.lineColor = color;
        recognizeView.lineAlpha = Color.alpha(color);
        recognizeView.updatePaint();
    }

    @Override
    public void setLineWidth(float width) {
        super.setLineWidth(width);
        recognizeView.lineWidth = width;
        recognizeView.updatePaint();
    }

    @Override
    public void setLineCap(Paint.Cap lineCap) {
        super.setLineCap(lineCap);
        recognizeView.lineCap = lineCap;
        recognizeView.updatePaint();
    }

    public void setButtonsLinearLayout(LinearLayout layout) {
        mUndoRedoButtonLinearLayout = layout;
    }

    public boolean isErasingMode() {
        return isErasingMode;
    }

    public void setErasingMode(boolean isErasing) {
        isErasingMode = isErasing;
        if (recognizeView != null) {
            // The recognizer stays visible while either drawing or erasing is on, since erasing
            // also reads touches through it.
            recognizeView.setVisibility(isDrawingMode || isErasingMode ? VISIBLE : GONE);
        }
    }

    private void initializeUI(Context context) {
    	// Fills the pad and registers this view for the recognizer's shape, double-tap and touch
    	// callbacks; recognition is switched off when the detect preference is false.
    	recognizeView = new RecognizeView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        addView(recognizeView, lp);
        recognizeView.setEnableOutline(false);
        recognizeView.setRecognizeListener(this);
        recognizeView.setRecognizeDoubleTapListener(this);
        recognizeView.setRecognizeTouchListener(this);
        recognizeView.setRecognizeViewType(RecognizeType.RECOG_SHAPE);
        recognizeView.lineWidth = lineWidth;
        recognizeView.lineColor = lineColor;
        recognizeView.lineCap = lineCap;
        recognizeView.updatePaint();
        recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
    }

    @Override
    public void startFreeDrawMode() {
        super.startFreeDrawMode();
        AbstractWriteActivity context = (AbstractWriteActivity) getContext();
        SPopupManagerV2 popupManager = context.getWriteUIManager().getSPopupManager();
        if (popupManager != null) {
            // Records whether the popup was showing or side-docked before drawing starts, so end
            // can restore it.
            isSpopupDocked = (((SPopupManager) popupManager).isShowing() || ((SPopupManager) popupManager).isSideDockVisible());
            spopupId = ((SPopupManager) popupManager).findShownPopupId();
        }
        
        // end sets recognizeView to null, so a second session rebuilds it here.
        if (recognizeView == null) {
            initializeUI(context);
        }
        WriteEditorView writeEditorView = ((WriteEditorView) context.getWriteView());
        writeEditorView.getMultiShapeBoundsHandler().reset();

        context.getWriteView().setFreedrawMode(true);
        context.getWriteView().invalidate();
        // Mode 2 is set for the session, and end sets 1 back.
        writeInterface.setMode(context.getDocType(), context.getDocId(), 2);

        // Clearing both lists keeps undo and erase from reaching shapes inserted in an earlier
        // session.
        erasableShapes.clear();
        clearActionEdits();
    }

    /**
     * Empties the history and its cursor without touching erasableShapes.
     */
    public void clearActionEdits() {
        actions.clear();
        actionPos = 0;        
    }

    @Override
    public void end() {
        AbstractWriteActivity context = (AbstractWriteActivity) getContext();
        if (isSpopupDocked) {
            SPopupManagerV2 popupManager = context.getWriteUIManager().getSPopupManager();
            if (popupManager != null) {
                ((SPopupManager) popupManager).showPopup(spopupId);
            }
        }

        // Tears down in reverse: the popup is shown again, the tracker is cleared and all session
        // state is dropped before the document leaves mode 2.
        if (tracker != null) {
            clearTracker();
        }
        recognizeView = null;

        isSpopupDocked = false;
        spopupId = -1;
        erasableShapes.clear();
        actions.clear();
        actionPos = 0;

        setVisibility(GONE);
        writeInterface.setMode(context.getDocType(), context.getDocId(), 1);
        context.getWriteView().setFreedrawMode(false);
        // If the document reports a selection after leaving drawing, its first entry becomes the
        // target of the bounds handler. super.end runs last, after all state here is reset.
        ArrayList _list = writeInterface.getSelectedShapeList(context.getDocId());
        if (_list != null) {
            WriteEditorView writeEditorView = ((WriteEditorView) context.getWriteView());
            writeEditorView.getMultiShapeBoundsHandler().setTarget((ShapeInfo) _list.get(0));
        }

        super.end();
    }

    private void insertShape(AbstractWriteActivity context) {

        // All pad shapes are serialized at the view's size, but only the first shape's type, phase
        // and flags decide how the data is inserted. An IOException leaves shapeData null, so
        // nothing is inserted and the shape stays on the pad.
        ScribbleShape[] shapes = getShapes();

        if (shapes != null) {
            String shapeData = null;
            try {
                StringBuilder strBuilder = new StringBuilder(1024);

                ScribbleWriter.writeShapes(strBuilder, shapes, getWidth(), getHeight(), null);

                shapeData = strBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (shapeData != null && shapeData.length() > 0) {
                int sType = shapes[0].arrowType;
                boolean arrowBegin = false;
                boolean arrowEnd = false;
                float sDegree = shapes[0].phase;
                // Line-ended shapes become type 20: an original type 1 sets the end arrow and type
                // 5 the begin arrow. A mirrored shape is turned by -180, so a phase of 30 becomes
                // -150.
                if (shapes[0].arrowType == 20 || shapes[0].hasLineEnds) {
                    switch (sType) {
                        case 1:
                            arrowEnd = true;
                            break;
                        case 5:
                            arrowBegin = true;
                            break;
                        default:
                            break;
                    }

                    // all line-ended shapes are inserted as arrows
                    sType = 20;

                    if (shapes[0].mirrored) {
                        sDegree -= 180;
                    }
                }

                int sCap;

                // The cap is sent as a code: ROUND 0, SQUARE 1, and any other cap, including BUTT,
                // 2.
                if (lineCap == Paint.Cap.ROUND) {
                    sCap = 0;
                } else if (lineCap == Paint.Cap.SQUARE) {
                    sCap = 1;
                } else {
                    sCap = 2;
                }

                float sZoom = writeInterface.getZoom(context);
                writeInterface.getPosition(context, mDocOffset);
                
                // The scroll offset is converted from pixels to logical units and divided by zoom.
                // The anchor is divided by zoom first and then converted, e.g. startX 200 at zoom
                // 2 gives pixelToLogical(100) plus the offset x.
                mDocOffset.x = MathUtils.pixelToLogical(mDocOffset.x) / sZoom;
                mDocOffset.y = MathUtils.pixelToLogical(mDocOffset.y) / sZoom;
                

                // Type 0 goes to the plain insert; types 1, 3 and 20 go to the extended insert
                // with rotation, mirroring and arrow ends. Any other type inserts nothing, but the
                // first shape is still removed from the pad below.
                switch (sType) {
                    case 0:
                        writeInterface.insertScribbleShape(context.getDocType(), context.getDocId(), MathUtils.pixelToLogical(startX / sZoom) + mDocOffset.x, MathUtils.pixelToLogical(startY / sZoom) + mDocOffset.y,
                                shapeData, sCap, shapes[0].closed);
                        break;
                    case 1:
                    case 3:
                    case 20:
                        writeInterface.insertScribbleShapeEx(context.getDocType(), context.getDocId(), MathUtils.pixelToLogical(startX / sZoom) + mDocOffset.x,
                                MathUtils.pixelToLogical(startY / sZoom) + mDocOffset.y, shapeData, sCap, sType, sDegree, shapes[0].mirrored, arrowBegin, arrowEnd, 1);
                        break;
                    default:
                        break;
                }

                removeShape(shapes[0]);
            }
        }
    }

    public void onRecognizePerformed(String newResult, List result) {
    }

    @Override
    public void onGesturePerformed(String newResult, List result, GestureType gesture, PointF start, PointF end, int length, ArrayList inputPoints) {
        
    }

    @Override
    public void onShapePerformed(String newResult, List result, _ShapeType _shape, PointF center, float w, float h, RectF rect, float rotation, Path path, int constraints, ArrayList points) {

        // Assumes points is not empty. closed compares the stroke's end points with
        // THRESHOLD_CLOSE.
        PointF firstPoint = (PointF) points.get(0);
        PointF lastPoint = (PointF) points.get(points.size()-1);
        
        boolean closed = Math.hypot((lastPoint.x - firstPoint.x),(lastPoint.y - firstPoint.y)) < THRESHOLD_CLOSE;
        boolean shouldClosed = false;
        
        // constraints is treated as a point count, used to reject shapes whose points all
        // coincide. With 2, the two points must differ. With 3, not both outer points may equal
        // point 1. With 4, the same holds and point 3 must also not equal point 2. Any count above
        // 4 passes, and 0 or 1 never does.
        int sSize = constraints;

        if(sSize == 2) {
            PointF p1 = (PointF) points.get(0); 
            PointF p2 = (PointF) points.get(1);

            if (!p2.equals(p1.x, p1.y)) {
                shouldClosed = true;
            }
        } else if (sSize == 3) {
            PointF p1 = (PointF) points.get(1); 
            PointF p2 = (PointF) points.get(0);
            PointF p3 = (PointF) points.get(2);

            // The non-short-circuit & evaluates every comparison; the result is the same as with
            // &&.
            if (!(p2.equals(p1.x, p1.y)  & p3.equals(p1.x, p1.y))) {
                shouldClosed = true;
            }

        } else if (sSize == 4) {
            PointF p1 = (PointF) points.get(1); 
            PointF p2 = (PointF) points.get(0);
            PointF p3 = (PointF) points.get(2);
            PointF p4 = (PointF) points.get(3);

            if (!(p2.equals(p1.x, p1.y)  & p3.equals(p1.x, p1.y) & p4.equals(p3.x, p3.y))) {
                shouldClosed = true;
            }
        } else if (sSize > 1) {
            shouldClosed = true;
        }

        // When the check fails, nothing is inserted and the tracker is kept.
        if (shouldClosed) {
            TraceablePath trace = recognizeView.trace;

            switch (_shape) {
                // Polygons are closed by appending the first point to the caller's list before
                // insertion.
                case S_TRIANGLE:
                    points.add(points.get(0));
                    insertPoints(points, true);
                    break;
                case S_RECTANGLE:
                    points.add(points.get(0));
                    insertPoints(points, true);
                    break;
                case S_ELLIPSE:
                case S_CIRCLE:
                    // Ellipses and circles are inserted from the recognizer's fitted path with
                    // type 3, its rotation and bounds; unknown shapes use the raw trace instead.
                    insertPath(path, recognizeView.paint, 3, rotation, rect);
                    break;
                case S_UNKNOWN:
                    insertPath(trace, closed);
                    break;
                case S_LINE:
                    insertLinePoints(points, false);
                    break;
                case S_ARROW:
                    insertLinePoints(points, true);
                    break;
                default:
                    insertPoints(points, closed);
            }

            AbstractWriteActivity context = (AbstractWriteActivity) getContext();
            // Order matters: the pad shape must exist before insertShape serializes it. The trace
            // reset is posted with the current touch time so a newer stroke is not wiped.
            insertShape(context);
            updateTrackerLastShape();
            context.getHandler().postDelayed(delayedPathReset(recentTouchTime), 1);
            
            WriteEditorActionManager writeActionManager = (WriteEditorActionManager)context.getWriteActionManager();
            if (writeActionManager.getFreeDrawingAction() != null) {
            	writeActionManager.getFreeDrawingAction().updateControls(context, false);
            }
            clearTracker();
        }

    }
    
    // Clears the recognized trace unless a newer touch has started meanwhile
    private Runnable delayedPathReset(final long recentTouchTime) {
		// Built around the touch time from the moment of posting; by the time it runs, a new
		// touch-down may have changed the field, and then the trace is left alone.
		return new Runnable() {
			public void run() {
				if(WriteScribblePadView.this.recentTouchTime == recentTouchTime) {
					invalidate();
					recognizeView.trace.reset();
					recognizeView.invalidate();
				}
			}
		};	    
    }

    /**
     * Only a changed preference reaches recognizeView, so repeated calls with the same value cost
     * nothing.
     */
    public void updateWithPreferences() {
        boolean isEnabled = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("write_pref_show_detect_shapes", true);
        if (isEnabled != isUsingDetectShapeEngine) {
            isUsingDetectShapeEngine = isEnabled;
            recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
        }
    }

	@Override
	public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
		// Intentionally empty.
	}

    @Override
    public boolean onScroll(MotionEvent motionEvent) {
    	// A scroll drops the partly tracked stroke, and returning false leaves the event
    	// unconsumed.
    	tracker.resetTracker();
        
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every event while drawing mode is on, so touches do not reach views beneath the
        // pad.
        return isDrawingMode;
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        if (isErasingMode) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ShapeInfo shapeInfo = new ShapeInfo();
                AbstractWriteActivity context = (AbstractWriteActivity) getContext();
                // The hit test gets raw view coordinates, and an mId of -1 means no hit. A hit is
                // removed only if it is in erasableShapes, yet the listener is told of a change
                // for any hit.
                writeInterface.checkShape(context.getDocId(), motionEvent.getX(), motionEvent.getY(), shapeInfo);
                if (shapeInfo.mId != -1) {
                    removeShapeByShapeID(context.getDocId(), shapeInfo.mId);
                    actionListener.shapeListChanged();
                }
            }
            return true;
        } else if(isDrawingMode() && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
        	// Returns false, leaving the event unconsumed after storing the anchor and timestamp
        	// used later by insertShape and delayedPathReset.
        	startX = motionEvent.getX();
	    	startY = motionEvent.getY();
	    	recentTouchTime = System.currentTimeMillis();
            return false;
        }
        
        return false;
    }

    @Override
    public void finishActionMode() {
        AbstractWriteActivity activity = (AbstractWriteActivity) getContext();
        WriteEditorActionManager actionManager = (WriteEditorActionManager) activity.getWriteActionManager();
        if (actionManager.getFreeDrawingAction() != null) {
            actionManager.getFreeDrawingAction().finishActionMode();
        }
    }

    public void setToggleDetectMode(boolean detectOn) {
        // Stores the negation of detectOn. commit writes synchronously, so updateWithPreferences
        // reads the new value right away.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean("write_pref_show_detect_shapes", !detectOn);
        editor.commit();

        updateWithPreferences();
    }
    
    @Override
    public void setDrawingMode(boolean isDrawingMode) {
    	super.setDrawingMode(isDrawingMode);

    	// Same visibility rule as setErasingMode, applied when drawing mode changes.
    	if (recognizeView != null) {
    		recognizeView.setVisibility(isDrawingMode || isErasingMode ? VISIBLE : GONE);
    	}
    }

    public void undo(AbstractWriteActivity context) {
        if (canUndo(context)) {
            // Only one document undo call is made here, even when a whole run of eraseAll entries
            // is then unwound locally.
            writeInterface.undo(context.getDocType(), context.getDocId(), -1, false);

            // Undoing an insert drops the matching erasable shape. Undoing a removal puts the
            // removed shape back at the end.
            if (((ActionInfo) actions.get(actionPos - 1)).isInsert) {
                removeErasableShape(((ActionInfo) actions.get(actionPos - 1)).shapePos);
            } else {
                erasableShapes.add(((ActionInfo) actions.get(actionPos - 1)).shapePos);
            }
            actionPos--;
            // Example: history [insert A, insert B, removeAll B, removeAll A] at position 4. One
            // undo restores A, then the loop restores B and stops at insert B with position 2,
            // leaving erasableShapes as [A, B].
            if (((ActionInfo) actions.get(actionPos)).isRemoveAll) {
                while (actionPos > 0) {
                    if (((ActionInfo) actions.get(actionPos - 1)).isRemoveAll) {
                        erasableShapes.add(((ActionInfo) actions.get(actionPos - 1)).shapePos);
                        actionPos--;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void redo(AbstractWriteActivity context) {
        if (canRedo(context)) {
            writeInterface.redo(context.getDocType(), context.getDocId(), -1, false);

            // Inverse of undo: an insert adds its shape back and a removal drops it again.
            if (((ActionInfo) actions.get(actionPos)).isInsert) {
                erasableShapes.add(((ActionInfo) actions.get(actionPos)).shapePos);
            } else {
                removeErasableShape(((ActionInfo) actions.get(actionPos)).shapePos);
            }
            actionPos++;
            // Later entries of a removeAll run pop the last erasable shape instead of matching by
            // id. This relies on eraseAll having removed shapes from last to first, so from [A, B]
            // redo removes B and then A.
            if (((ActionInfo) actions.get(actionPos - 1)).isRemoveAll) {
                while (actionPos < actions.size()) {
                    if (((ActionInfo) actions.get(actionPos)).isRemoveAll) {
                        erasableShapes.remove(erasableShapes.size() - 1);
                        actionPos++;
                    } else {
                        break;
                    }
                }
            }
        }
    }

    private void removeErasableShape(ShapePosition pos) {
        // Searches from the end and removes at most one entry matching both story and shape id;
        // nothing changes if none matches.
        for (int i = erasableShapes.size() - 1; i >= 0; i--) {
            ShapePosition src = (ShapePosition) erasableShapes.get(i);
            if (src.shapeId == pos.shapeId && src.storyId == pos.storyId) {
                erasableShapes.remove(i);
                return;
            }
        }
    }

    public boolean canUndo(AbstractWriteActivity context) {
        // Both the document and this history must allow the step, since undo and redo index into
        // actions at actionPos.
        return writeInterface.canUndo(context.getDocId()) && actionPos > 0;
    }

    public boolean canRedo(AbstractWriteActivity context) {
        return writeInterface.canRedo(context.getDocId()) && actionPos < actions.size();
    }

    private boolean removeShapeByShapeID(int docId, int shapeID) {
        boolean result = false;

        // Matches on shapeId alone. The list is changed during iteration, but the break right
        // after keeps the iterator from being used again.
        if (canErase()) {
            Iterator it = erasableShapes.iterator();
            while (it.hasNext()) {
                ShapePosition src = (ShapePosition) it.next();
                if (src.shapeId == shapeID) {
                    erasableShapes.remove(src);
                    writeInterface.removeShape(docId, src.storyId, src.shapeId, 0, false);
                    result = true;

                    ActionInfo info = new ActionInfo();
                    info.isInsert = false;
                    info.shapePos = new ShapePosition();
                    info.shapePos.storyId = src.storyId;
                    info.shapePos.shapeId = src.shapeId;
                    info.isRemoveAll = false;

                    // A new action discards the redo tail, e.g. 5 entries at position 3 drop the
                    // last 2.
                    if (actionPos < actions.size()) {
                        int sSize = actions.size() - actionPos;
                        for (int i = 0; i < sSize; i++) {
                            actions.remove(actions.size() - 1);
                        }
                    }

                    actions.add(info);
                    actionPos++;

                    break;
                }
            }
        }

        return result;
    }

    public void erase(AbstractWriteActivity context) {
        if (canErase()) {
            // Removes the most recently added erasable shape and records it as a single removal.
            ShapePosition tmp = (ShapePosition) erasableShapes.remove(erasableShapes.size() - 1);
            writeInterface.removeShape(context.getDocId(), tmp.storyId, tmp.shapeId, 0, false);

            ActionInfo info = new ActionInfo();
            info.isInsert = false;
            info.shapePos = new ShapePosition();
            info.shapePos.storyId = tmp.storyId;
            info.shapePos.shapeId = tmp.shapeId;
            info.isRemoveAll = false;

            if (actionPos < actions.size()) {
                int sSize = actions.size() - actionPos;
                for (int i = 0; i < sSize; i++) {
                    actions.remove(actions.size() - 1);
                }
            }

            actions.add(info);
            actionPos++;

        }
    }

    public void eraseAll(AbstractWriteActivity context) {
        if (canEraseAll()) {
            // The redo tail is cut before the loop, because each removal below appends at the end.
            if (actionPos < actions.size()) {
                int sSize = actions.size() - actionPos;
                for (int i = 0; i < sSize; i++) {
                    actions.remove(actions.size() - 1);
                }
            }

            int sLastIndex = erasableShapes.size() - 1;

            // Removes shapes from last to first, passing i + 1 as the fourth argument, so three
            // shapes get 3, 2 and 1. Each entry is marked isRemoveAll so undo and redo treat the
            // run as one step.
            for (int i = sLastIndex; i >= 0; i--) {
                ShapePosition tmp = (ShapePosition) erasableShapes.remove(i);
                writeInterface.removeShape(context.getDocId(), tmp.storyId, tmp.shapeId, i + 1, false);

                ActionInfo info = new ActionInfo();
                info.isInsert = false;
                info.shapePos = new ShapePosition();
                info.shapePos.storyId = tmp.storyId;
                info.shapePos.shapeId = tmp.shapeId;
                info.isRemoveAll = true;

                actions.add(info);
                actionPos++;
            }
        }
    }

    public boolean canErase() {
        return erasableShapes.size() > 0;
    }

    /**
     * Same test as canErase: both need at least one erasable shape.
     */
    public boolean canEraseAll() {
        return erasableShapes.size() > 0;
    }

    /**
     * Records an inserted shape as erasable and as an insert in the history. The history keeps its
     * own ShapePosition, apart from the erasable entry.
     */
    public void addInsertedShape(int storyId, int shapeId) {
        ShapePosition src = new ShapePosition();
        src.storyId = storyId;
        src.shapeId = shapeId;
        erasableShapes.add(src);

        ActionInfo info = new ActionInfo();
        info.isInsert = true;
        info.shapePos = new ShapePosition();
        info.shapePos.storyId = src.storyId;
        info.shapePos.shapeId = src.shapeId;
        info.isRemoveAll = false;

        if (actionPos < actions.size()) {
            int sSize = actions.size() - actionPos;
            for (int i = 0; i < sSize; i++) {
                actions.remove(actions.size() - 1);
            }
        }

        actions.add(info);
        actionPos++;
    }
}
