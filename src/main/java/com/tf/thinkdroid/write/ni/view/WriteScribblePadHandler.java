/*
 * Runs the free-draw (scribble) mode of a Write document editor. Touch events go into a
 * RecognizeEngine, which builds smoothed paths. Through the onShapePerformed callback, recognized
 * strokes become ScribbleShape objects held by the base editor. end() serializes those shapes,
 * inserts them into the document through WriteInterface and removes them from the editor. Erase,
 * undo and redo share two lists: erasableShapes, holding positions of shapes already in the
 * document, and actions, a history list whose cursor is actionPos. The expected order is init,
 * then startFreeDrawMode (which switches the document to mode 2), then touch handling, then end
 * (which switches back to mode 1).
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tf.common.util.MathUtils;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.recognize.Constants;
import com.tf.thinkdroid.recognize.RecognizeCallback;
import com.tf.thinkdroid.recognize.RecognizeEngine;
import com.tf.thinkdroid.recognize.gesture.GestureRecognizer;
import com.tf.thinkdroid.recognize.language.LanguageRecognizer;
import com.tf.thinkdroid.recognize.shape.ShapeWrapper;
import com.tf.thinkdroid.scribblepad.AbstractScribbleEditor;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleWriter;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ScribblePad Handler class
 */
public class WriteScribblePadHandler extends AbstractScribbleEditor implements RecognizeCallback, IRecognizeHandler {

    /**
     * Recognizer Engine
     */
    protected RecognizeEngine recognize;

    /**
     * Recent touch time.
     */
    long recentTouchTime;

    /**
     * Flag to check whether spopup is docked, is docked yet or not
     */
    private boolean isSpopupDocked = false;

    /**
     * Id of shown spopup while entering into Free-draw mode
     */
    private int spopupId = -1;

    /**
     * Buttons LinearLayout
     */
    protected LinearLayout mUndoRedoButtonLinearLayout;

    /**
     * erasable shape
     */
    public static class ShapePosition {

        /**
         * Story position of the shape; it is passed back unchanged to the WriteInterface remove
         * calls.
         */
        public int storyId;

        /**
         * Shape id in the document; removeShapeByShapeID matches it against the id returned by the
         * hit test.
         */
        public int shapeId;

    }

    /**
     * Class which information of the action is stored
     */
    public static class ActionInfo {

        /**
         * Its own copy of the position; undo of a removal re-adds this object to erasableShapes.
         */
        public ShapePosition shapePos;

        /**
         * True only for entries made by addInsertedShape. Undoing an insert pops the last erasable
         * entry, while undoing a removal re-adds shapePos.
         */
        public boolean isInsert;

        /**
         * Consecutive entries with this flag form one group, which undo and redo step across in a
         * single call.
         */
        public boolean isRemoveAll; // eraseAll 의 경우는 개별 액션이 아니고
                                    // 하나의 액션임.

    }

    /**
     * Pixel distance below which the first and last check points count as a closed shape.
     * Endpoints 3 and 4 apart give hypot 5, so the shape is closed; 6 and 8 apart give exactly 10,
     * so it is not.
     */
    private static final float THRESHOLD_CLOSE = 10;

    //
    // State
    /**
     * selected Draw Mode
     */
    private boolean isErasingMode;

    // Undo/Redo
    private ArrayList erasableShapes = new ArrayList();

    /**
     * History of ActionInfo. Entries below actionPos are done and entries at or above it can be
     * redone; any new action first truncates that redoable tail.
     */
    private ArrayList actions = new ArrayList();

    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL, so an UP without a matching DOWN is
     * swallowed. onConfigurationChanged also reads it to end a stroke in progress.
     */
    private boolean mEventFlag;

    /**
     * Cursor into actions; it stays between 0 and actions.size().
     */
    private int actionPos = 0;

    // Drawing   
    private boolean mIsDrawing;

    // Temporary Instance
    private Position mDocOffset;

    /**
     * Anchor point that every new ScribbleShape gets as its lastPoint. onTouch sets it on
     * touch-down, and insertShape(activity) overwrites it with each shape's lastPoint.
     */
    private float startX = 0;

    private float startY = 0;

    /**
     * Receives shapeListChanged after inserts and erases; it is called without a null check, so it
     * must be set first.
     */
    private IFreeDrawActionListener actionListener;

    /**
     * Used without a null check in startFreeDrawMode, end and the history methods, so
     * setWriteInterface must be called before them.
     */
    private WriteInterface writeInterface;

    // ================
    // initial method
    public WriteScribblePadHandler(Context context) {
        super(context);
    }

    public void setWriteInterface(WriteInterface wi) {
        writeInterface = wi;
    }

    public void addFreeDrawViewListener(IFreeDrawActionListener listener) {
        actionListener = listener;
    }

    /**
     * initRecognize copies lineWidth, lineColor and lineCap from the base class into the engine,
     * so it runs after super.init. mDocOffset is allocated once and reused by every insertShape
     * call.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        initRecognize(context);

        // for insert shape
        mDocOffset = new Position();
    }

    /**
     * Builds a new engine, registers this object as its callback and forces shape recognition. If
     * the engine is not already in shape mode, all of its paths and points are cleared and it is
     * released. After that its numeric type is set to 2 and a ShapeWrapper is created if missing.
     * Because the target type is fixed to RECOG_SHAPE, only the type-2 creation branch can run
     * here.
     */
    private void initRecognize(Context context) {
        recognize = new RecognizeEngine(context);
        recognize.callback = this;

        // switch the engine to shape recognition
        Constants.RecognizeType type = Constants.RecognizeType.RECOG_SHAPE;
        // Maps the engine's numeric type onto the enum. A fresh engine reporting 2 becomes
        // RECOG_SHAPE and the whole reset block is skipped; any value outside 0 to 4 stays
        // RECOG_NONE and forces the reset.
        int currentTypeId = recognize.recognizeType;
        Constants.RecognizeType currentType = Constants.RecognizeType.RECOG_NONE;
        if (currentTypeId == 0) {
            currentType = Constants.RecognizeType.RECOG_LANGUAGE;
        } else if (currentTypeId == 1) {
            currentType = Constants.RecognizeType.RECOG_GESTURE;
        } else if (currentTypeId == 2) {
            currentType = Constants.RecognizeType.RECOG_SHAPE;
        } else if (currentTypeId == 3) {
            currentType = Constants.RecognizeType.RECOG_SHAPE_NOTE;
        } else if (currentTypeId == 4) {
            currentType = Constants.RecognizeType.RECOG_SHAPE_NOTE_GPATH;
        }

        if (currentType != type) {
            if (recognize.path != null) {
                recognize.path.reset();
            }
            if (recognize.notePath != null) {
                recognize.notePath.reset();
            }
            if (recognize.strokePath != null) {
                recognize.strokePath.reset();
            }
            if (recognize.noteStrokePath != null) {
                recognize.noteStrokePath.reset();
            }
            if (recognize.gPath != null) {
                recognize.gPath.reset();
            }
            // Stale stroke data from the previous mode is cleared before the type changes, so the
            // new recognizer never sees old points.
            recognize.segmentCount = 0;
            recognize.previewPath.reset();
            recognize.resetPoints();
            recognize.release();

            if (type == Constants.RecognizeType.RECOG_LANGUAGE) {
                recognize.recognizeType = 0;
            } else if (type == Constants.RecognizeType.RECOG_GESTURE) {
                recognize.recognizeType = 1;
            } else if (type == Constants.RecognizeType.RECOG_SHAPE) {
                recognize.recognizeType = 2;
            } else if (type == Constants.RecognizeType.RECOG_SHAPE_NOTE) {
                recognize.recognizeType = 3;
            } else if (type == Constants.RecognizeType.RECOG_SHAPE_NOTE_GPATH) {
                recognize.recognizeType = 4;
            } else {
                recognize.recognizeType = -1;
            }

            // Recognizers are created only when missing, so an existing one keeps the listener it
            // already has.
            Context engineContext = recognize.context;
            if (recognize.recognizeType == 0) {
                if (recognize.languageRecognizer == null) {
                    recognize.languageRecognizer = new LanguageRecognizer(engineContext);
                    recognize.languageRecognizer.listener = recognize.languageCallback;
                }
            } else if (recognize.recognizeType == 1) {
                if (recognize.gestureRecognizer == null) {
                    recognize.gestureRecognizer = new GestureRecognizer(engineContext);
                    recognize.gestureRecognizer.callback = recognize.gestureCallback;
                }
            } else if (recognize.recognizeType == 2) {
                if (recognize.shapeWrapper == null) {
                    recognize.shapeWrapper = new ShapeWrapper(engineContext);
                    recognize.shapeWrapper.setShapeWrapperCallback(recognize.shapeWrapperCallback);
                }
            } else if ((recognize.recognizeType == 3 || recognize.recognizeType == 4) && recognize.shapeWrapper == null) {
                recognize.shapeWrapper = new ShapeWrapper(engineContext);
                recognize.shapeWrapper.setShapeWrapperCallback(recognize.shapeWrapperCallback);
            }
        }

        // The engine paints with its own Paint, so the pen settings are copied over and
        // updatePaint rebuilds it.
        recognize.lineWidth = lineWidth;
        recognize.lineColor = lineColor;
        recognize.lineCap = lineCap;
        recognize.updatePaint();

        // With shape detection off, the engine is switched to freehand-only strokes.
        recognize.setFreehandOnly(isUsingDetectShapeEngine == false);
    }

    @Override
    public void initPreference(Context context) {
        // Each initialization starts in drawing mode with erasing off. Shape detection defaults to
        // on when the preference is absent. The line color is taken from the activity only when
        // the context is an AbstractWriteActivity.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        isDrawingMode = true;
        isErasingMode = false;

        isUsingDetectShapeEngine = sharedPreferences.getBoolean("write_pref_show_detect_shapes", true);
        
        if(context instanceof AbstractWriteActivity){
            lineColor = ((AbstractWriteActivity) context).getScribblePadLineColor();
        }
    }

    @Override
    public void setLineColor(int color) {
        // The engine's paint is kept in sync with the base editor. The alpha is stored separately,
        // for example 128 for 0x80FF0000. This and the two setters below dereference recognize, so
        // they only work while the engine exists, between init or startFreeDrawMode and end.
        super.setLineColor(color);
        recognize.lineColor = color;
        recognize.lineAlpha = Color.alpha(color);
        recognize.updatePaint();
    }

    @Override
    public void setLineWidth(float width) {
        super.setLineWidth(width);
        recognize.lineWidth = width;
        recognize.updatePaint();
    }

    @Override
    public void setLineCap(Paint.Cap type) {
        super.setLineCap(type);
        recognize.lineCap = type;
        recognize.updatePaint();
    }

    public void setButtonsLinearLayout(LinearLayout view) {
        // clickUndoRedoButton tests touches against this layout's rectangle, so taps on those
        // buttons are not treated as drawing.
        mUndoRedoButtonLinearLayout = view;
    }

    // selected Draw/Erase mode.    

    public boolean isErasingMode() {
        return isErasingMode;
    }

    public void setErasingMode(boolean isErasingMode) {
        // Only sets the flag; removeScribbleShape checks it before hit-testing.
        this.isErasingMode = isErasingMode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.thinkdroid.scribblepad.AbstractScribbleEditor#startFreeDrawMode()
     */
    @Override
    public void startFreeDrawMode() {
        // Records the S-Popup state so that end() can show the same popup again. Docked means
        // either fully docked or with the side dock visible. The cast assumes the manager is an
        // SPopupManager.
        super.startFreeDrawMode();

        AbstractWriteActivity writeActivity = (AbstractWriteActivity) getContext();

        // save current S-Popup status to restore to previous state
        SPopupManagerV2 spopupManager = writeActivity.getWriteUIManager().getSPopupManager();
        if (spopupManager != null) {
            SPopupManager spopupManagerTypeInst = (SPopupManager) spopupManager;
            isSpopupDocked = spopupManagerTypeInst.isDocked() || spopupManagerTypeInst.isSideDockVisible();
            spopupId = spopupManagerTypeInst.findShownPopupId();
        }

        // the recognizer is released in end(), so create it again if needed
        if (recognize == null)
            initRecognize(writeActivity);

        // Clears any multi-shape selection bounds, turns on free-draw in the view and registers
        // this handler so the view can draw the live recognize path.
        WriteEditorView writeView = (WriteEditorView) writeActivity.getWriteView();
        writeView.getMultiShapeBoundsHandler().reset();
        writeView.setFreedrawMode(true);
        writeView.setRecognizeHandler(this);

        // Mode 2 is used on entry; end() sets mode 1 again.
        writeInterface.setMode(writeActivity.getDocType(), writeActivity.getDocId(), 2);

        // Both lists are emptied, so undo and erase only reach shapes from this session.
        erasableShapes.clear();
        clearActionEdits();

        // initial pen context for scribblepad
        resetPenContext();
    }

    /**
     * Each setter also pushes its value into the engine, so every session starts with a black,
     * 5-pixel, round-capped pen.
     */
    private void resetPenContext() {
        setLineColor(Color.BLACK);
        setLineWidth(5);
        setLineCap(Paint.Cap.ROUND);
    }

    /**
     * Empties the history and resets the cursor; erasableShapes is left untouched.
     */
    public void clearActionEdits() {
        actions.clear();
        actionPos = 0;
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.scribblepad.AbstractScribbleEditor#end()
     */
    @Override
    public void end() {
        // The order matters here. The S-Popup is restored first. Then the engine is released and
        // nulled, so the next startFreeDrawMode rebuilds it. History is cleared, pending editor
        // shapes are committed into the document, the document returns to mode 1, and super.end
        // runs last.
        AbstractWriteActivity writeActivity = (AbstractWriteActivity) getContext();

        if (isSpopupDocked == true) {

            SPopupManagerV2 spopupManager = writeActivity.getWriteUIManager().getSPopupManager();
            if (spopupManager != null) {

                SPopupManager spopupManagerTypeInst = (SPopupManager) spopupManager;
                spopupManagerTypeInst.showPopup(spopupId);
            }
        }

        // After this, getRecognizePath returns null, and methods that dereference recognize
        // directly need startFreeDrawMode to run again.
        recognize.release();
        recognize = null;

        isSpopupDocked = false;
        spopupId = -1; // reset to invalid id

        erasableShapes.clear();
        actions.clear();
        actionPos = 0;

        // insert current freedraw shape to scribblepad engine
        insertShape(writeActivity);

        // change mode and set status bar items
        writeInterface.setMode(writeActivity.getDocType(), writeActivity.getDocId(), 1);
        WriteEditorView writeView = (WriteEditorView) writeActivity.getWriteView();
        writeView.setContentDrawMode(1);
        writeView.setFreedrawMode(false);

        // keep selected shape's multibound and position
        ArrayList selectedShapes = writeInterface.getSelectedShapeList(writeActivity.getDocId());
        // Only the first selected shape becomes the bounds target.
        if (selectedShapes != null)
            writeView.getMultiShapeBoundsHandler().setTarget((ShapeInfo) selectedShapes.get(0));

        super.end();
    }

    /**
     * Insert shape in the given AbstracWritetActivity.
     * @param writeActivity
     */
    public void insertShape(AbstractWriteActivity writeActivity) {
        // Commits every pending editor shape to the document. Each shape is serialized by
        // ScribbleWriter relative to the view size, its shape type and arrow flags are worked out,
        // its anchor is converted to document coordinates, and it is inserted. It is then removed
        // from the editor. Shapes whose serialized data is empty are skipped and stay in the
        // editor.
        ScribbleShape[] shapes = getShapes();
        if (shapes == null || shapes.length == 0)
            return;

        String pointsData = null;
        WriteView view = writeActivity.getWriteView();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        for (int i = 0; i < shapes.length; i++) {
            ScribbleShape shape = shapes[i];

            // The shape's own lastPoint becomes the insertion anchor and replaces the touch-down
            // point.
            this.startX = shape.lastPoint[0];
            this.startY = shape.lastPoint[1];

            try {
                StringBuilder sb = new StringBuilder(1024);

                ScribbleWriter.writeShape(sb, shape, viewWidth, viewHeight, null);
                pointsData = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (pointsData == null || pointsData.length() <= 0)
                continue;

            boolean isArrowAtBegin = false;
            boolean isArrowAtEnd = false;
            int shapeType = shape.arrowType;
            float rotation = shape.rotation;

            // Arrows and lines with ends are inserted as type 20. When hasLineEnds is set,
            // arrowType 1 puts the arrow at the start and 5 puts it at the end; arrowType 20
            // itself sets neither flag. A mirrored line has 180 subtracted from its rotation.
            if (shape.arrowType == 20 || shape.hasLineEnds) {
                switch (shapeType) {
                    case 1:
                        isArrowAtBegin = true;
                        break;
                    case 5:
                        isArrowAtEnd = true;
                        break;
                    default:
                        break;
                }

                shapeType = 20;

                if (shape.mirrored)
                    rotation -= 180;
            }

            // Document cap codes are ROUND 0, SQUARE 1, and anything else (BUTT) 2.
            int lineCapType;
            if (lineCap == Paint.Cap.ROUND)
                lineCapType = 0;
            else if (lineCap == Paint.Cap.SQUARE)
                lineCapType = 1;
            else
                lineCapType = 2;

            // The view offset is converted from pixels to logical units and divided by the zoom.
            // The anchor is converted the same way and added to it. At zoom 2, a 200-pixel startX
            // becomes pixelToLogical(100) plus offset x.
            float docZoom = writeInterface.getZoom(writeActivity);
            writeInterface.getPosition(writeActivity, mDocOffset);
            // convert the document offset to document coordinates
            mDocOffset.x = MathUtils.pixelToLogical(mDocOffset.x) / docZoom;
            mDocOffset.y = MathUtils.pixelToLogical(mDocOffset.y) / docZoom;
            // Type 0 is a plain scribble. Types 1, 3 and 20 use the extended call, which also
            // takes rotation, mirroring and arrow flags. Other types are not inserted.
            switch (shapeType) {
                case 0:
                    writeInterface.insertScribbleShape(writeActivity.getDocType(), writeActivity.getDocId(), MathUtils.pixelToLogical(startX / docZoom) + mDocOffset.x, MathUtils.pixelToLogical(startY / docZoom)
                            + mDocOffset.y, pointsData, lineCapType, shape.strokeWidth);
                    break;
                case 1:
                case 3:
                case 20:
                    writeInterface.insertScribbleShapeEx(writeActivity.getDocType(), writeActivity.getDocId(), MathUtils.pixelToLogical(startX / docZoom) + mDocOffset.x,
                            MathUtils.pixelToLogical(startY / docZoom) + mDocOffset.y, pointsData, lineCapType, shapeType, rotation, shape.mirrored, isArrowAtEnd, isArrowAtBegin,
                            1 /*shape count*/);
                    break;
                default:
                    break;
            }

            // Runs whatever the type, so a shape of an unhandled type is dropped from the editor
            // without reaching the document.
            removeShape(shape);
        }
    }

    /**
     * Intentionally empty; history entries come from addInsertedShape instead.
     */
    @Override
    public void updateUndoRedoAfterAddShape(ScribbleShape shapeToAdded) {
        // not used in Write
    }

    ////////////////////////////////////////////
    //           callback method
    ////////////////////////////////////////////
    // handler for recognizer callback.
    public void onRecognizePerformed(String subtype, List strokes) {}

    /**
     * Gestures are ignored in this mode.
     */
    @Override
    public void onGesturePerformed(String subtype, List action, Constants.GestureType gestureType, PointF start, PointF end,
            int keyPressed, ArrayList touchedPoints) {
    }

    /**
     * Decides whether the shape is closed and whether it has enough distinct points, inserts it
     * according to its recognized type, then redraws and refreshes the free-drawing action.
     * checkPoints must not be empty, because element 0 is read without a check.
     */
    @Override
    public void onShapePerformed(String subtype, List points, Constants._ShapeType shapeType, PointF center, float width, float height,
            RectF clippingRect, float rotation, Path path, int shapeCount, ArrayList checkPoints) {

        // Check whether the shape is close.
        boolean close = false;
        PointF startPt = (PointF) checkPoints.get(0);
        PointF endPt = (PointF) checkPoints.get(checkPoints.size() - 1);
        double distance = Math.hypot(endPt.x - startPt.x, endPt.y - startPt.y);
        if (distance < THRESHOLD_CLOSE) {
            close = true;
        }

        // Check whether it is enough to create rectanle or polyline.
        boolean creatable = false;
        // A shape is rejected only when every check point is identical. With 2 points they must
        // differ. With 3 or 4 points, the shape fails only if all of them coincide; for example
        // (5,5),(5,5),(9,5) passes. With any other count, 0 or 1 is rejected.
        switch (shapeCount) {
            case 2: {
                PointF points1 = (PointF) checkPoints.get(0);
                PointF points2 = (PointF) checkPoints.get(1);
                creatable = !points2.equals(points1.x, points1.y);
                break;
            }
            case 3: {
                PointF points1 = (PointF) checkPoints.get(0);
                PointF points2 = (PointF) checkPoints.get(1);
                PointF points3 = (PointF) checkPoints.get(2);
                creatable = !(points1.equals(points2.x, points2.y) & points3.equals(points2.x, points2.y));
                break;
            }
            case 4: {
                PointF points1 = (PointF) checkPoints.get(0);
                PointF points2 = (PointF) checkPoints.get(1);
                PointF points3 = (PointF) checkPoints.get(2);
                PointF points4 = (PointF) checkPoints.get(3);
                creatable = !(((points1.equals(points2.x, points2.y) & points3.equals(points2.x, points2.y))) & points4
                        .equals(points3.x, points3.y));
                break;
            }
            default:
                creatable = shapeCount > 1;
                break;
        }

        if (creatable == false)
            return;

        // Inserts points and update history.
        switch (shapeType) {
            // An unrecognized stroke keeps the engine's freehand path and is closed only when its
            // endpoints met.
            case S_UNKNOWN:
                insertPath(recognize.path, close);
                break;

            case S_LINE:
            case S_ARROW:
                // Lines and arrows become a shapeMode 20 polyline, with an arrow head only for
                // S_ARROW.
                boolean hasArrow = (shapeType == Constants._ShapeType.S_ARROW);
                insertLinePoints(checkPoints, hasArrow);
                break;

            case S_TRIANGLE:
                // Appending the first point closes the outline. This mutates the list passed in by
                // the callback.
                checkPoints.add(checkPoints.get(0));
                insertPoints(checkPoints, true);
                break;

            case S_RECTANGLE:
                checkPoints.add(checkPoints.get(0));
                // shapeMode 1 is used, and insertPoints(points, int) also closes the shape.
                insertPoints(checkPoints, 1);
                break;

            case S_ELLIPSE:
            case S_CIRCLE:
                // Ellipses and circles use the fitted path from the callback with the engine's
                // paint, shapeMode 3, and the given rotation and clipping rectangle.
                insertPath(path, recognize.paint, 3, rotation, clippingRect);
                break;

            default:
                insertPoints(checkPoints, close);
                break;
        }
		
		// refresh view
		AbstractWriteActivity writeActivity = (AbstractWriteActivity) this.getContext();
		// Redraws the whole view so the newly added editor shape appears.
		WriteEditorView writeView = (WriteEditorView) writeActivity.getWriteView();
		writeView.invalidate();
		
		// Update Actions
		WriteEditorActionManager actionManager = (WriteEditorActionManager) writeActivity.getWriteActionManager();
		// The free-drawing action may be absent, so it is only refreshed when the manager has one.
		if (actionManager.getFreeDrawingAction() != null) {
			actionManager.getFreeDrawingAction().updateControls(writeActivity, false);
		}
    }

    ////////////////////////////////////////////
    //           Insertion Method
    ////////////////////////////////////////////
    @Override
    public void insertPoints(ArrayList points) {
        // Like each insert method below, this builds a ScribbleShape from the current lineColor
        // and lineWidth and anchors it at startX and startY. It then hands the shape to the base
        // editor, where insertShape(activity) later collects it through getShapes.
        ScribbleShape item = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
        item.setPoints(points);
        item.setLastPoint(startX, startY);
        insertShape(item);
    }

    @Override
    public void insertPath(Path path) {
        // Plain path with the default shape mode, never closed.
        ScribbleShape shape = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
        shape.setPath(path);
        shape.setLastPoint(startX, startY);
        insertShape(shape);
    }

    @Override
    public void insertPath(Path path, boolean close) {
        // Same as insertPath(path), but the shape is closed when the caller reports that the
        // endpoints met.
        ScribbleShape shape = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
        shape.setPath(path);
        shape.setLastPoint(startX, startY);
        if (close) {
            shape.close();
        }
        insertShape(shape);
    }

    @Override
    public void insertPath(Path path, Paint paint) {
        // Carries the caller's paint with shapeMode 0 and takes the current cap, unlike the plain
        // path variants.
        ScribbleShape item = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, 0, paint);
        item.strokeCap = lineCap;
        item.setPath(path);
        item.setLastPoint(startX, startY);
        insertShape(item);
    }

    @Override
    public void insertPath(Path path, Paint paint, int shapeMode, float rotate, RectF clippingRect) {
        // Used for fitted curves: rotation and clipping rectangle are stored on the shape, so
        // insertShape(activity) can pass the rotation on.
        ScribbleShape item = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, shapeMode, paint);
        item.setPath(path);
        item.rotation = rotate;
        item.clippingRect = clippingRect;
        item.setLastPoint(startX, startY);
        insertShape(item);
    }

    @Override
    public void insertPoints(ArrayList points, int shapeMode) {
        // Shapes made here are always closed, whatever the point list.
        ScribbleShape item = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, shapeMode);
        item.setPoints(points);
        item.close();
        item.setLastPoint(startX, startY);
        insertShape(item);
    }

    @Override
    public void insertPoints(ArrayList points, boolean close) {
        // Open polyline unless close is true.
        ScribbleShape item = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth);
        item.setPoints(points);
        item.setLastPoint(startX, startY);
        if (close) {
            item.close();
        }
        insertShape(item);
    }

    @Override
    public void insertLinePoints(ArrayList points, boolean isArrow) {
        // shapeMode 20 plus setPolyline makes a line or arrow, which insertShape(activity) sends
        // as document type 20.
        ScribbleShape item = new ScribbleShape(null, null, Integer.valueOf(lineColor), lineWidth, 20);
        item.strokeCap = lineCap;
        item.setPolyline(points, isArrow);
        item.setLastPoint(startX, startY);
        insertShape(item);
    }

    // Temporary Recognizer Data Handling Method
    private Runnable delayedPathReset(final long interval) {

        return new Runnable() {

            public void run() {
            }
        };
    }

    // for preference.
    public void updateWithPreferences() {
        // The engine is only touched when the value actually changes. Here a missing preference
        // means detection is off, unlike initPreference, where it defaults to on.
        boolean detectShape = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("write_pref_show_detect_shapes", false);

        if (detectShape != isUsingDetectShapeEngine) {
            isUsingDetectShapeEngine = detectShape;
            recognize.setFreehandOnly(isUsingDetectShapeEngine == false);
        }
    }

    //=================
    // TouchEvent handler
    public boolean handleTouchEvent(MotionEvent event) {

        // DOWN arms mEventFlag. An UP or CANCEL arriving without it returns true at once, so the
        // engine never gets endStroke for a stroke it did not start, for example after
        // onConfigurationChanged has already ended it.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mEventFlag = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!mEventFlag) {
                return true;
            }
            mEventFlag = false;
        }

        // dispatch to recognizer route.
        boolean isDraw;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Note types 3 and 4 reset their note paths on every stroke, but reset the full
                // paths only when pendingReset is set. Other types reset the main and stroke paths
                // on every touch-down.
                if (recognize.recognizeType == 3 || recognize.recognizeType == 4) {
                    recognize.notePath.reset();
                    recognize.noteStrokePath.reset();
                    if (recognize.pendingReset) {
                        if (recognize.path != null)
                            recognize.path.reset();
                        if (recognize.strokePath != null)
                            recognize.strokePath.reset();
                        if (recognize.gPath != null)
                            recognize.gPath.reset();
                        recognize.noteStrokes.clear();
                        recognize.notePoints.clear();
                        recognize.pendingReset = false;
                    }
                } else {
                    if (recognize.path != null) {
                        recognize.path.reset();
                    }
                    if (recognize.strokePath != null) {
                        recognize.strokePath.reset();
                    }
                }
                // After this, moveTo starts the stroke and segmentCount becomes 1. path and
                // strokePath are used without null checks, so they must exist.
                recognize.resetPoints();
                recognize.segmentCount = 0;

                recognize.path.moveTo(event.getX(), event.getY());
                recognize.strokePath.moveTo(event.getX(), event.getY());

                if (recognize.recognizeType == 3 || recognize.recognizeType == 4) {
                    recognize.notePath.moveTo(event.getX(), event.getY());
                    recognize.noteStrokePath.moveTo(event.getX(), event.getY());
                    if (recognize.recognizeType == 4) {
                        recognize.gPath.moveTo(event.getX(), event.getY());
                    }
                }
                recognize.segmentCount++;

                recognize.lastX = event.getX();
                recognize.lastY = event.getY();

                recognize.addPoint(event.getX(), event.getY(), event.getEventTime());
                // Cancels any queued engine reset so it cannot wipe the stroke that is starting.
                recognize.handler.removeCallbacks(recognize.resetRunnable);

                if (recognize.recognizeType == 0) {
                    if (recognize.languageRecognizer != null) {
                        recognize.languageRecognizer.beginSession();
                    }
                } else if (recognize.recognizeType == 1) {
                    if (recognize.gestureRecognizer != null) {
                    }
                } else if (recognize.recognizeType == 2) {
                    if (recognize.shapeWrapper != null) {
                        recognize.shapeWrapper.startStroke();
                    }
                } else if (recognize.recognizeType == 3 || recognize.recognizeType == 4) {
                    if (recognize.shapeWrapper != null) {
                        recognize.shapeWrapper.startStroke();
                    }
                }

                // The dirty area is a square of touchRadius around the touch; for (100,50) with
                // radius 8 it is (92,42)-(108,58).
                int r = recognize.touchRadius;
                recognize.dirtyRect.set(
                        (int) event.getX() - r,
                        (int) event.getY() - r,
                        (int) event.getX() + r,
                        (int) event.getY() + r);

                // The curve end starts at the touch point, so the first MOVE grows the dirty area
                // from there.
                recognize.curveX = event.getX();
                recognize.curveY = event.getY();

                isDraw = true;
                break;

            case MotionEvent.ACTION_MOVE: {

                float x = event.getX();
                float y = event.getY();
                long t = event.getEventTime();
                float lastX = recognize.lastX;
                float lastY = recognize.lastY;
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // A segment is added only once x or y has moved at least 4 pixels. It is a
                // quadratic curve that uses the last accepted point as control and ends at the
                // midpoint. From (10,10) to (20,14), the control is (10,10) and the end is
                // (15,12).
                if (dx >= 4 || dy >= 4) {
                    Rect rect = recognize.dirtyRect;
                    r = recognize.touchRadius;

                    // The dirty area is rebuilt from the previous curve end and then joined with
                    // the control point and the new midpoint, each padded by the radius.
                    rect.set(
                            (int) recognize.curveX - r,
                            (int) recognize.curveY - r,
                            (int) recognize.curveX + r,
                            (int) recognize.curveY + r);

                    float cx = (x + lastX) / 2;
                    recognize.curveX = cx;
                    float cy = (y + lastY) / 2;
                    recognize.curveY = cy;

                    recognize.path.quadTo(lastX, lastY, cx, cy);
                    recognize.strokePath.quadTo(lastX, lastY, cx, cy);
                    if (recognize.recognizeType == 3 || recognize.recognizeType == 4) {
                        recognize.notePath.quadTo(lastX, lastY, cx, cy);
                        recognize.noteStrokePath.quadTo(lastX, lastY, cx, cy);
                        if (recognize.recognizeType == 4) {
                            recognize.gPath.quadTo(lastX, lastY, cx, cy);
                        }
                    }
                    recognize.segmentCount++;
                    rect.union((int) lastX - r, (int) lastY - r, (int) lastX + r, (int) lastY + r);
                    rect.union((int) cx - r, (int) cy - r, (int) cx + r, (int) cy + r);
                    recognize.lastX = x;
                    recognize.lastY = y;
                }

                // All batched samples go to the engine even when no path segment was added. The
                // current sample is fed only when there is no history.
                int N = event.getHistorySize();
                for (int i = 0; i < N; i++) {
                    recognize.addPoint(
                            event.getHistoricalX(i),
                            event.getHistoricalY(i),
                            event.getHistoricalEventTime(i));
                    recognize.historySize = N;
                }
                if (N <= 0) {
                    recognize.addPoint(x, y, t);
                    recognize.historySize = 0;
                }

                isDraw = true;
            }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Finishes the stroke in the engine on both UP and CANCEL.
                recognize.endStroke();

                isDraw = true;
                break;

            // Other actions neither redraw nor report handling.
            default:
                isDraw = false;
                break;
        }

        // handler for Path ( the tracks making by touch event for Recognize Engine)
        Path path = recognize.path;
        // Only the path's bounds are redrawn, padded by the line width. Bounds (40,30,120,90) with
        // width 5 invalidate (35,25)-(125,95). On DOWN and UP the view is also switched to content
        // draw mode 6.
        if (isDraw && path != null && !path.isEmpty()) {

            AbstractWriteActivity activity = (AbstractWriteActivity) this.getContext();
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);

            WriteEditorView writeView = (WriteEditorView) activity.getWriteView();

            if (writeView.getContentDrawMode() != 6 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP))
                writeView.setContentDrawMode(6);

            // The cast truncates, so a width of 5.5 pads by 5.
            int lineThick = (int) recognize.lineWidth;
            writeView.invalidate(
                    (int) bounds.left - lineThick,
                    (int) bounds.top - lineThick,
                    (int) bounds.right + lineThick,
                    (int) bounds.bottom + lineThick);
        }

        return isDraw;
    }

    ////////////////////////////////////////////////////////////////////
    //                        Setter/Getter Methods
    ////////////////////////////////////////////////////////////////////
    public boolean isDrawing() {
        // True between touch-down and release as tracked by onTouch.
        return mIsDrawing;
    }

    @Override
    public Path getRecognizePath() {
        // Null once end() has released the engine.
        return recognize == null ? null : recognize.path;
    }

    /**
     * Acts only in erasing mode. It hit-tests the document at the touch point, where an id of -1
     * means nothing was hit. A hit is removed only if it is one of this session's erasable shapes,
     * but the listener is notified on any hit.
     */
    public void removeScribbleShape(MotionEvent e) {
        if (isErasingMode) {
            AbstractWriteActivity writeActivity = (AbstractWriteActivity) this.getContext();
            ShapeInfo hitShapeInfo = new ShapeInfo();

            int docID = writeActivity.getDocId();

            writeInterface.checkShape(docID, e.getX(), e.getY(), hitShapeInfo);

            if (hitShapeInfo.mId != -1) {
                removeShapeByShapeID(docID, hitShapeInfo.mId);
                actionListener.shapeListChanged();
            }
        }
    }

    /**
     * Acts only in drawing mode. A touch inside the undo/redo button area returns true and does
     * not affect drawing state. Otherwise touch-down records the anchor point and time, and UP,
     * CANCEL, OUTSIDE or SCROLL end drawing; the method then returns false.
     */
    public boolean onTouch(MotionEvent event) {
        boolean consume = false;

        if (isDrawingMode() == true) {
            if (clickUndoRedoButton(event) == false) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mIsDrawing = true;
                    startX = event.getX();
                    startY = event.getY();
                    recentTouchTime = System.currentTimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_SCROLL) {
                    mIsDrawing = false;
                }
            } else {
                consume = true;
            }
        }
        return consume;
    }

    /**
     * Compares raw event coordinates with the layout's left, right, top and bottom, edges
     * included.
     */
    private boolean clickUndoRedoButton(MotionEvent event) {
        boolean ret = false;
        if (mUndoRedoButtonLinearLayout != null) {
            if ((mUndoRedoButtonLinearLayout.getLeft() <= event.getX() && event.getX() <= mUndoRedoButtonLinearLayout.getRight()) && (mUndoRedoButtonLinearLayout.getTop() <= event.getY() && event.getY() <= mUndoRedoButtonLinearLayout.getBottom())) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean onDoubleTap(MotionEvent evt) {
        // Double taps are never handled here.
        return false;
    }

    // *********** Call from Action In FreeDrawing Mode ****************

    @Override
    public void finishActionMode() {
        // The free-drawing action may be absent, in which case nothing happens.
        WriteEditorActionManager actionManager = (WriteEditorActionManager) ((AbstractWriteActivity) getContext()).getWriteActionManager();
        if (actionManager.getFreeDrawingAction() != null)
            actionManager.getFreeDrawingAction().finishActionMode();
    }

    /**
     * Stores the inverse of mode, so passing true turns detection off. commit writes
     * synchronously, so updateWithPreferences then reads the new value and passes it to the
     * engine.
     */
    public void setToggleDetectMode(boolean mode) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("write_pref_show_detect_shapes", !mode);
        editor.commit();

        updateWithPreferences();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tf.thinkdroid.scribblepad.AbstractScribbleEditor#setDrawingMode(boolean)
     */
    @Override
    public void setDrawingMode(boolean drawingMode) {
        // Only passes the call to the base editor.
        super.setDrawingMode(drawingMode);
    }

    ////////////////////////////////////////////////////////////////////
    //                  Undo/Redo Management                 
    ////////////////////////////////////////////////////////////////////

    public void undo(AbstractWriteActivity activity) {
        // Calls the document's undo once, then reverses the entry just below actionPos. If that
        // entry belongs to an eraseAll group, the earlier group entries are reversed too. Undoing
        // an insert pops the last erasable entry, so the inserted shape must still be last in the
        // list. Example: for [insert A, insert B, removeAll B, removeAll A] at cursor 4, one undo
        // re-adds A and B and leaves the cursor at 2.
        if (canUndo(activity)) {
            writeInterface.undo(activity.getDocType(), activity.getDocId(), -1, false);

            if (((ActionInfo) actions.get(actionPos - 1)).isInsert == true) {
                erasableShapes.remove(erasableShapes.size() - 1);
            } else {
                erasableShapes.add(((ActionInfo) actions.get(actionPos - 1)).shapePos);
            }
            actionPos--;

            if (((ActionInfo) actions.get(actionPos)).isRemoveAll == true) // redo & undo in remove all
            {
                while (true) {
                    if ((actionPos <= 0) || ((ActionInfo) actions.get(actionPos - 1)).isRemoveAll == false)
                        break;

                    erasableShapes.add(((ActionInfo) actions.get(actionPos - 1)).shapePos);
                    actionPos--;
                }
            }
        }
    }

    /**
     * Mirrors undo. It calls the document's redo once, replays the entry at actionPos and moves
     * forward through the rest of an eraseAll group. In the undo example, redo from cursor 2 pops
     * B, then A, and ends at cursor 4.
     */
    public void redo(AbstractWriteActivity activity) {
        if (canRedo(activity)) {
            writeInterface.redo(activity.getDocType(), activity.getDocId(), -1, false);

            if (((ActionInfo) actions.get(actionPos)).isInsert == true) {
                erasableShapes.add(((ActionInfo) actions.get(actionPos)).shapePos);
            } else {
                erasableShapes.remove(erasableShapes.size() - 1);
            }
            actionPos++;

            if (((ActionInfo) actions.get(actionPos - 1)).isRemoveAll == true) // redo & undo in remove all
            {
                while (true) {
                    if ((actionPos >= actions.size()) || ((ActionInfo) actions.get(actionPos)).isRemoveAll == false)
                        break;

                    erasableShapes.remove(erasableShapes.size() - 1);
                    actionPos++;
                }
            }
        }
    }

    /**
     * Both the document's history and the local cursor must allow the step, so the two stay in
     * step.
     */
    public boolean canUndo(AbstractWriteActivity activity) {
        return writeInterface.canUndo(activity.getDocId()) && actionPos > 0;
    }

    /**
     * Both the document and the local history must have a step to redo.
     */
    public boolean canRedo(AbstractWriteActivity activity) {
        return writeInterface.canRedo(activity.getDocId()) && actionPos < actions.size();
    }

    /**
     * Searches the erasable list linearly by shape id. A match is removed from the document and
     * recorded as a single removal after the redo tail is dropped. The loop breaks right after
     * removing from the list, because the removal bypasses the iterator and another next() would
     * throw ConcurrentModificationException. canErase can be true with only pending editor shapes,
     * in which case nothing matches and the result is false.
     */
    private boolean removeShapeByShapeID(int docID, int shapeIDToRemove) {
        boolean result = false;

        if (canErase() == true) {
            // ArrayList의 index관리가 의미가 없어져서 변경된 shape만 id 기준으로 검색해서 삭제 수정;    
            for (Iterator iter = erasableShapes.iterator(); iter.hasNext();) {
                ShapePosition shapePos = (ShapePosition) iter.next();
                if (shapePos.shapeId == shapeIDToRemove) {
                    erasableShapes.remove(shapePos);
                    ((WriteEditorUIManager) ((AbstractWriteActivity) getContext()).getWriteUIManager()).skipNextToast(); // self deletion triggers message...
                    // 0 is passed as the index argument.
                    writeInterface.removeScribbleShape(docID, shapePos.storyId, shapePos.shapeId, 0 /* don't have index */, false);

                    ActionInfo action = new ActionInfo();
                    action.isInsert = false;

                    action.shapePos = new ShapePosition();
                    action.shapePos.storyId = shapePos.storyId;
                    action.shapePos.shapeId = shapePos.shapeId;

                    action.isRemoveAll = false;

                    // Drops the redoable tail first; with 5 entries and the cursor at 3, the last
                    // 2 are removed.
                    if (actionPos < actions.size()) {
                        int teeemp = actions.size() - actionPos;
                        for (int k = 0; k < teeemp; k++) {
                            actions.remove(actions.size() - 1);
                        }
                    }

                    actions.add(action);
                    actionPos++;

                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Removes the most recently recorded erasable shape from the document and logs it as a single
     * undoable removal. The listener is notified whether or not anything was erased.
     */
    public void erase(AbstractWriteActivity activity) {
        if (canErase() == true) {
            // Erasing is last-in, first-out, taking the most recently recorded shape.
            ShapePosition shapePos = (ShapePosition) erasableShapes.remove(erasableShapes.size() - 1);
            writeInterface.removeShape(activity.getDocId(), shapePos.storyId, shapePos.shapeId, 0, false);

            ActionInfo action = new ActionInfo();
            action.isInsert = false;

            action.shapePos = new ShapePosition();
            action.shapePos.storyId = shapePos.storyId;
            action.shapePos.shapeId = shapePos.shapeId;

            action.isRemoveAll = false;

            // Drops the redoable tail, the same way as in removeShapeByShapeID.
            if (actionPos < actions.size()) {
                int temp = actions.size() - actionPos;
                for (int k = 0; k < temp; k++) {
                    actions.remove(actions.size() - 1);
                }
            }

            actions.add(action);
            actionPos++;
        }
        actionListener.shapeListChanged();
    }

    /**
     * Commits pending editor shapes first, then drops the redo tail and removes every erasable
     * shape from last to first. Each removal is recorded as an isRemoveAll entry, so one undo
     * restores them all. For [A,B,C], C goes with index 3, then B with 2, then A with 1, and the
     * cursor advances by 3.
     */
    public void eraseAll(AbstractWriteActivity activity) {
        if (canEraseAll() == true) {
            insertShape(activity);

            if (actionPos < actions.size()) {
                int temp = actions.size() - actionPos;
                for (int i = 0; i < temp; i++) {
                    actions.remove(actions.size() - 1);
                }
            }

            for (int i = erasableShapes.size() - 1; i >= 0; i--) {
                ShapePosition shapePos = (ShapePosition) erasableShapes.remove(i);

                writeInterface.removeScribbleShape(activity.getDocId(), shapePos.storyId, shapePos.shapeId, (i + 1), false);

                ActionInfo action = new ActionInfo();

                action.isInsert = false;
                action.shapePos = new ShapePosition();
                action.shapePos.storyId = shapePos.storyId;
                action.shapePos.shapeId = shapePos.shapeId;
                action.isRemoveAll = true;
                actions.add(action);

                actionPos++;
            }
            actionListener.shapeListChanged();

            // Shapes still left in the editor, such as those that serialized to nothing, are
            // discarded.
            ScribbleShape[] shapes = getShapes();
            if (shapes != null) {
                if (shapes.length > 0) {
                    for (int i = 0; i < shapes.length; i++)
                        removeShape(shapes[i]);
                }
            }

            // Returns the view to content draw mode 1 and asks it to redraw from any thread.
            WriteView view = activity.getWriteView();
            view.setContentDrawMode(1);
            view.postInvalidate();
        }

    }

    /**
     * True when there are pending editor shapes or recorded document shapes.
     */
    public boolean canErase() {
        ScribbleShape[] shapes = getShapes();
        return (shapes != null && shapes.length > 0) || erasableShapes.size() > 0;
    }

    /**
     * Uses the same test as canErase.
     */
    public boolean canEraseAll() {
        ScribbleShape[] shapes = getShapes();
        return (shapes != null && shapes.length > 0) || erasableShapes.size() > 0;
    }

    /**
     * Records a shape that was placed in the document as erasable and logs an insert action after
     * dropping the redo tail. The history entry gets its own ShapePosition, so it does not share
     * the object kept in erasableShapes.
     */
    public void addInsertedShape(int storyPosition, int shapeIndex) {
        ShapePosition shapePos = new ShapePosition();

        shapePos.storyId = storyPosition;
        shapePos.shapeId = shapeIndex;
        erasableShapes.add(shapePos);

        ActionInfo action = new ActionInfo();
        action.isInsert = true;

        action.shapePos = new ShapePosition();
        action.shapePos.storyId = storyPosition;
        action.shapePos.shapeId = shapeIndex;

        action.isRemoveAll = false;

        if (actionPos < actions.size()) {
            int teemp = actions.size() - actionPos;
            for (int i = 0; i < teemp; i++) {
                actions.remove(actions.size() - 1);
            }
        }

        actions.add(action);
        actionPos++;
        actionListener.shapeListChanged();
    }

    /**
     * The engine's live path; recognize must be non-null.
     */
    @Override
    public Path getPath() {
        return recognize.path;
    }

    /**
     * The engine's paint; recognize must be non-null.
     */
    @Override
    public Paint getPaint() {
        return recognize.paint;
    }

    /**
     * If a stroke is in progress when the configuration changes, it is ended in the engine and the
     * flag is cleared, so the following UP or CANCEL is ignored by handleTouchEvent.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mEventFlag == true) {
            recognize.endStroke();
            mEventFlag = false;
        }
    }
}
