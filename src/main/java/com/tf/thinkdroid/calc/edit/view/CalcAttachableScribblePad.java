/*
 * Lets the user draw freely over the calc editor: a RecognizeView collects strokes, and
 * onShapePerformed sends each recognized or unrecognized stroke to an inherited insert helper.
 * insertShape writes a ScribbleShape into the active sheet as a drawing shape, maps its bounds to
 * cells and commits it through the drawing undo manager. Shape list events arriving in
 * propertyChange keep activeEntries and removedEntries in step, and those lists drive the eraser,
 * which hit-tests taps with findShapeAt. actionDepth counts actionStart events fired through
 * fireActionEvent, so end() can close every one still open. init must run before the line setters,
 * which dereference recognizeView, and end() nulls both entry lists.
 */
package com.tf.thinkdroid.calc.edit.view;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Cap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.calc.doc.CalcDocument;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapePath;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.drawing.util.ShapeUtils;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.ShapeModeAction;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.view.TouchGestureDetector;
import com.tf.thinkdroid.common.view.TouchGestureListener;
import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.Constants._ShapeType;
import com.tf.thinkdroid.recognize.RecognizeCallback;
import com.tf.thinkdroid.recognize.RecognizeTouchListener;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleWriter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scribble pad placed over the calc editor for free drawing. Recognized strokes are inserted as shapes into the
 * active sheet. Use {@link #startFreeDrawMode()} to start free drawing mode and {@link #end()} to end it.
 */
public class CalcAttachableScribblePad extends AttachableScribblePad implements
    RecognizeCallback, RecognizeTouchListener, PropertyChangeListener {

  /**
   * Tolerance, in the units of the rectangles from cellToRect, used by findShapeAt for shapes
   * narrower or shorter than this value; a tap this close to such a thin edge still counts as a
   * hit.
   */
  private static final int ERASER_TOUCH_DISTANCE = 30;

  private RecognizeView recognizeView;
  private ShapeModeAction freeDrawAction;
  public CalcEditorActivity editorActivity;
  private TouchGestureDetector gestureDetector;

  /**
   * Sheet whose model receives inserted shapes; propertyChange compares incoming activeSheet
   * events against it to detect a real switch.
   */
  private int activeSheetIndex;

  /**
   * Shapes added while the pad is active, each paired with its sheet index; filled by
   * propertyChange from shape list events and set to null by end().
   */
  public ArrayList<ShapeEntry> activeEntries;
  /**
   * Entries taken out of activeEntries by a removal event; if the same shape instance is added
   * again, its original entry is moved back instead of a new one being made with the current sheet
   * index.
   */
  public ArrayList<ShapeEntry> removedEntries;
  /**
   * When true, onTouchEvent sends touches to gestureDetector, whose single tap erases, instead of
   * the drawing superclass.
   */
  public boolean eraserMode;
  /**
   * Number of actionStart events not yet matched by actionEnd; fireActionEvent keeps it in step
   * and end() drains it.
   */
  private int actionDepth;

  /**
   * Region that onTouch tests while in drawing mode; while it is null, onTouch returns true only
   * outside drawing mode.
   */
  protected LinearLayout overlayLayout;

  public CalcAttachableScribblePad(Context context) {
    super(context);
    this.setId(R.id.calc_ui_scribblePad);
    // The context must be a CalcEditorActivity, as this cast and the later ones throw otherwise.
    editorActivity = (CalcEditorActivity) context;

    // Set a value of whether this view should draw.
    this.setWillNotDraw(false);
  }

  /**
   * Each call fires one event and moves actionDepth by one, so every start can be balanced later;
   * nothing here stops the depth from going below zero, and end() only drains positive depths.
   */
  public final void fireActionEvent(boolean isStartAction) {
    CalcEditorActivity activity = (CalcEditorActivity) getContext();
    if (isStartAction) {
      activity.fireEvent(CVMutableEvent.create(this, "actionStart", null, null));
      actionDepth++;
    }
    else {
      activity.fireEvent(CVMutableEvent.create(this, "actionEnd", null, null));
      actionDepth--;
    }
  }

  /**
   * Adds the view to the sheet overlayer layout instead of this view.
   *
   * @param view {@link View} param.
   */
  @Override
  public void addView(View view) {
    CalcEditorActivity editorBase = (CalcEditorActivity) getContext();
    if (view != null) {
      // The view is stretched to fill the overlayer; a null view is ignored.
      editorBase.getSheetOverlayerLayout().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * Removes the view from the sheet overlayer layout instead of this view.
   *
   * @param view {@link View} param.
   */
  @Override
  public void removeView(View view) {
    CalcEditorActivity editorBase = (CalcEditorActivity) getContext();
    if (view != null) {
      // end() calls removeView(this), so this override is what takes the pad itself out of the
      // overlayer.
      editorBase.getSheetOverlayerLayout().removeView(view);
    }
  }

  @Override
  public void initPreference(Context context) {
    editorActivity = (CalcEditorActivity) context;
    // Reads the active sheet and its zoom, creates empty entry lists and turns drawing mode on;
    // whether recognition is used follows the stored preference.
    activeSheetIndex = editorActivity.getBook().getActiveSheetIndex();
    zoomRatio = editorActivity.getBook().getSheet(activeSheetIndex).getZoom();
    activeEntries = new ArrayList<ShapeEntry>();
    removedEntries = new ArrayList<ShapeEntry>();

    isDrawingMode = true;
    isUsingDetectShapeEngine = CalcPreferences.isShapeRecognitionEnabled(context);
    activeSheetIndex = editorActivity.getBook().getActiveSheetIndex();
    // Later calls use freeDrawAction without a null check, so the action must be registered in the
    // activity.
    freeDrawAction = (ShapeModeAction) editorActivity.getAction(R.id.calc_act_free_draw);
  }

  @Override
  public void init(Context context) {
    // Runs first because the RecognizeView setup below reads lineWidth, lineColor, lineCap and
    // isUsingDetectShapeEngine.
    initPreference(context);

    CalcEditorActivity editorActivity = (CalcEditorActivity) getContext();
    recognizeView = new RecognizeView(editorActivity);
    recognizeView.setId(R.id.calc_ui_free_draw);

    recognizeView.setEnableOutline(false);
    recognizeView.setRecognizeListener(this);
    recognizeView.setRecognizeTouchListener(this);
    recognizeView.setRecognizeViewType(RecognizeType.RECOG_SHAPE);
    float scale = editorActivity.getBook().getActiveSheet().getZoom();
    // Stroke width is scaled by the sheet zoom, e.g. lineWidth 2 at zoom 1.5 gives a RecognizeView
    // width of 3; setLineWidth and the zoom and activeSheet events repeat the same product.
    recognizeView.lineWidth = scale * lineWidth;
    recognizeView.lineColor = lineColor;
    recognizeView.lineCap = lineCap;
    recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
    recognizeView.updatePaint();

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    this.addView(recognizeView, params);
    initShapes();

    initGestureListeners(context);
  }

  @Override
  public void initGestureListeners(Context context) {
    // Used only in eraser mode: a single tap erases, while scroll, fling, scale and double-tap
    // events go to the editor's book view, so the sheet can still be moved while erasing.
    gestureDetector = new TouchGestureDetector(context, new TouchGestureListener() {

      @Override
      public final boolean onDown(MotionEvent e) {
        return true;
      }

      @Override
      public final void onShowPress(MotionEvent e) {
      }

      @Override
      public final boolean onSingleTapUp(MotionEvent e) {
        if (!eraserMode) {
          return false;
        }

        IShape eraseShape = null;
        if (editorActivity.getBook().getActiveSheet().isRightToLeft()) {
          // In right-to-left sheets, x goes through DocUtils.deltaFloat over the pad width before
          // the document shapes are hit-tested.
          float touchX = DocUtils.deltaFloat(e.getX(), 0, getWidth());
          eraseShape = findShapeAt(touchX, e.getY());
        }
        else {
          eraseShape = findShapeAt(e.getX(), e.getY());
        }
        ScribbleShape eraseSCShape = null;
        // 손으로 쓴 shape을 지우는 부분
        RectF tempRect = new RectF();
        // Every stroke is checked against the raw tap point, so when several strokes' bounds
        // contain it, the last one in the list wins.
        Iterator<ScribbleShape> shapeIter = shapes.iterator();
        while (shapeIter.hasNext()) {
          ScribbleShape next = shapeIter.next();
          next.computeBounds(tempRect, false);
          if (tempRect.contains(e.getX(), e.getY())) {
            eraseSCShape = next;
          }
        }
        // Nothing is erased unless a document shape was hit; the matching stroke is dropped only
        // together with it.
        if (eraseShape != null) {
          ArrayList<ShapeEntry> list = activeEntries;
          Workbook2 book = editorActivity.getBook();
          for (int i = 0, length = activeEntries.size(); i < length; i++) {
            if (list.get(i).shape == eraseShape) {
              // The removal is wrapped by attachToCurrent and detach and followed by commitEdits,
              // the same bracket insertShape uses.
              DrawingUndoManager undoMgr = editorActivity.getDrawingUndoManager();
              undoMgr.attachToCurrent();
              // The shape is removed from the sheet recorded in its entry.
              book.getSheet(list.get(i).sheetIndex).getShapeList().removeShape(eraseShape);
              undoMgr.detach();
              undoMgr.commitEdits();
              break;
            }
          }
          if (eraseSCShape != null) {
            shapes.remove(eraseSCShape);
          }

          invalidate();
        }
        // In eraser mode the tap is consumed even when nothing was hit.
        return true;
      }

      @Override
      public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        return editorActivity.getEditorBookViewForEdit().getActivePane().onScroll(e1, e2, dx, dy);
      }

      @Override
      public final void onLongPress(MotionEvent e) {
      }

      @Override
      public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
          float velocityY) {
        return editorActivity.getEditorBookViewForEdit().getActivePane().onFling(e1, e2, velocityX, velocityY);
      }

      @Override
      public final boolean onScale(ScaleGestureDetector detector) {
        EditorBookView pane = editorActivity.getEditorBookViewForEdit();
        return pane.onScale(detector);
      }

      @Override
      public final boolean onScaleBegin(ScaleGestureDetector detector) {
        EditorBookView pane = editorActivity.getEditorBookViewForEdit();
        return pane.onScaleBegin(detector);
      }

      @Override
      public final void onScaleEnd(ScaleGestureDetector detector) {
        EditorBookView pane = editorActivity.getEditorBookViewForEdit();
        pane.onScaleEnd(detector);
      }
    });
    // Single and double taps are not claimed here; only the double-tap event stream is forwarded
    // to the active pane.
    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

      @Override
      public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
      }

      @Override
      public final boolean onDoubleTap(MotionEvent e) {
        return false;
      }

      @Override
      public final boolean onDoubleTapEvent(MotionEvent e) {
        return editorActivity.getEditorBookViewForEdit().getActivePane().onDoubleTapEvent(e);
      }

    });
  }

  @Override
  public void setLineColor(int lineColor) {
    super.setLineColor(lineColor);
    recognizeView.lineColor = (lineColor);
    // The colour's alpha is also handed to the RecognizeView separately before its paint is
    // rebuilt.
    recognizeView.lineAlpha = (Color.alpha(lineColor));
    recognizeView.updatePaint();
  }

  @Override
  public void setLineWidth(float lineWidth) {
    super.setLineWidth(lineWidth);

    float scale = editorActivity.getBook().getActiveSheet().getZoom();
    // The zoom is re-read at each call, so the drawn width matches the active sheet.
    recognizeView.lineWidth = (lineWidth * scale);
    recognizeView.updatePaint();
  }

  @Override
  public void setLineCap(Cap lineCap) {
    super.setLineCap(lineCap);
    recognizeView.lineCap = (lineCap);
    recognizeView.updatePaint();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // In eraser mode no stroke is collected: every touch goes to the gesture detector.
    return eraserMode ? gestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
  }

  @Override
  public void startFreeDrawMode() {
    super.startFreeDrawMode();
    CalcEditorActivity baseActivity = (CalcEditorActivity) getContext();
    baseActivity.showToastMessage(baseActivity.getResources().getString(R.string.msg_free_draw_start));
    // end() fires the same event with false.
    baseActivity.fireEvent(CVMutableEvent.create(this, "viewAppendSheetOverlayer", null, true));
  }

  @Override
  public void end() {
    CalcEditorActivity context = (CalcEditorActivity) getContext();
    context.showToastMessage(context.getResources().getString(R.string.msg_free_draw_end));

    // Once these lists are null, hasActiveShapes and the shapeListChanged branch of propertyChange
    // must not run; findShapeAt checks for null.
    setOnTouchListener(null);
    activeEntries = null;
    removedEntries = null;

    // Closes every action still open, e.g. a depth of 2 fires two actionEnd events and leaves
    // actionDepth at 0.
    for (int i = actionDepth; i > 0; i--) {
      fireActionEvent(false);
    }

    AutoFillHelper.hide(context);
    removeView(this);
    context.fireEvent(CVMutableEvent.create(this, "viewAppendSheetOverlayer", null, false));

    // The action mode is finished only when one exists.
    if (freeDrawAction.existActionMode()) {
      freeDrawAction.finishActionMode();
    }
  }

  @Override
  public void setDrawingMode(boolean isDrawingMode) {
    // Only a real change acts: entering drawing mode opens an action, while leaving it clears the
    // strokes with initShapes and closes one.
    if (this.isDrawingMode != isDrawingMode) {
      if (isDrawingMode) {
        fireActionEvent(true);
      }
      else {
        initShapes();
        fireActionEvent(false);
      }
      super.setDrawingMode(isDrawingMode);

      // Handed to paintAndRun: touch follows drawing mode, and the eraser is enabled only while
      // drawing with at least one active entry.
      Runnable toDo = new Runnable() {

        @Override
        public void run() {
          freeDrawAction.setTouchEnabled(CalcAttachableScribblePad.this.isDrawingMode);
          freeDrawAction.setEraserEnabled(activeEntries != null && activeEntries.size() != 0
              && CalcAttachableScribblePad.this.isDrawingMode);
        }
      };
      editorActivity.paintAndRun(toDo);
    }
  }

  public final void updateRecognizePreference() {
    // Check preference.
    boolean isTablet = CalcPreferences.isShapeRecognitionEnabled(getContext());
    // The RecognizeView is toggled only when the preference differs from the current state.
    if (isUsingDetectShapeEngine != isTablet) {
      isUsingDetectShapeEngine = isTablet;
      recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
    }
  }

  /**
   * The pad's entries changed at once (all erased): the eraser buttons follow whether any are
   * left, as they do after each shape taken away (propertyChange).
   */
  public final void notifyEntriesChanged() {
    if (activeEntries == null || activeEntries.size() == 0) {
      eraserMode = false;
      freeDrawAction.changeEraserIcon(false);
      freeDrawAction.setEraserEnabled(false);
    }
    else {
      freeDrawAction.setEraserEnabled(true);
    }
  }

  public final boolean hasActiveShapes() {
    // Requires activeEntries, which end() sets to null.
    return activeEntries.size() == 0 ? false : true;
  }

  @Override
  public void updateUndoRedoAfterAddShape(ScribbleShape addShape) {
    // do nothing
  }

  @Override
  public void insertShape(ScribbleShape addShape) {
    // The stroke stays in the pad's list as well as going into the sheet, so the eraser can drop
    // both.
    shapes.add(addShape);

    try {
      CalcEditorActivity activity = (CalcEditorActivity) getContext();
      int lineWidth;
      // The line cap picks the document line width: ROUND gives 0, SQUARE gives 1, and any other
      // cap gives 2.
      if (this.lineCap == Cap.ROUND) {
        lineWidth = 0;
      }
      else if (this.lineCap == Cap.SQUARE) {
        lineWidth = 1;
      }
      else {
        lineWidth = 2;
      }

      EditorBookView pane = activity.getEditorBookViewForEdit();
      CalcDocument document = pane.getCalcDocument();
      ViewportState viewportState = pane.viewModel;
      DrawingUndoManager undoMgr = activity.getDrawingUndoManager();
      // Edits from here to detach are grouped and then committed; an IOException skips detach and
      // commitEdits, and only its stack trace is printed.
      undoMgr.attachToCurrent();

      SheetModel sheet = document.getSheet(activeSheetIndex);
      int shapeType = addShape.arrowType;

      StringBuilder builder = new StringBuilder(1024);

      // The stroke is serialized at scale 1 against the pad's size; ShapeUtils then builds the
      // sheet shape from that text using RATIO_PX2PT.
      ScribbleWriter.writeShape(builder, addShape, getWidth(), getHeight(), 1f);

      IShape shape = null;
      boolean hasArrow = addShape.hasLineEnds;
      // shape type 20 is a line, 3 an ellipse
      if (shapeType == 20 || hasArrow) {
        shape = ShapeUtils.createShape(sheet, builder.toString(), null, RATIO_PX2PT);
        shape.setShapeType(20);
        shape.getLineFormat().setWidth(lineWidth);
        // Mirrored strokes are flipped horizontally and given a rotation of -180.
        if (addShape.mirrored) {
          shape.setFlipH(true);
          shape.setRotation(-180);
        }
        if (hasArrow) {
          LineFormat lf = new LineFormat();
          // Arrow type 5 puts the arrowhead at the line's start; any other type puts it at the
          // end.
          if (shapeType == 5) {
            lf.setBeginArrowType(1);
          }
          else {
            lf.setEndArrowType(1);
          }
          if (shape.isDefined(IShape.LINE_FORMAT)) {
            shape.setLineFormat(lf);
          }
          else {
            shape.setLineFormat((LineFormat) lf.copyFormat());
          }
        }
        shape.remove(IShape.CUSTOM_GEOMETRY);
      }
      else if (shapeType == 3) {
        // Ellipses keep the recognizer's bounds, truncated to whole numbers, e.g. left 10.7 and
        // width 50.9 become x 10 and width 50, along with the recognized rotation.
        RectangularBounds bounds = null;
        RectF r = addShape.bounds;
        if (r != null) {
          Rectangle rect = new Rectangle();
          rect.x = (int) r.left;
          rect.y = (int) r.top;
          rect.width = (int) r.width();
          rect.height = (int) r.height();
          bounds = new RectangularBounds(rect);
        }
        shape = ShapeUtils.createShapeGroup(sheet, builder.toString(), bounds, RATIO_PX2PT, shapeType);
        shape.setRotation(addShape.rotation);
        ((AutoShape) shape).setPath(ShapePath.ellipse);
      }
      else {
        shape = ShapeUtils.createShapeGroup(sheet, builder.toString(), null, RATIO_PX2PT, shapeType);
        shape.getLineFormat().setWidth(lineWidth);
      }

      // The new shape's bounds are copied into a RectF, which the pane then turns into the cell
      // bounds the shape is anchored with.
      RectangularBounds bounds = (RectangularBounds) shape.getBounds();
      float left, top, right, bottom;
      left = (float) bounds.getX();
      top = (float) bounds.getY();
      right = (float) (bounds.getX() + bounds.getWidth());
      bottom = (float) (bounds.getY() + bounds.getHeight());
      RectF rectF = new RectF(left, top, right, bottom);
      CellBounds2 finalBound = null;
      // With frozen panes, edges past the freeze lines are shifted by scroll amounts and the
      // result goes to rectFToCell; without frozen panes, rectFToCellScroll does the whole
      // mapping.
      if (sheet.hasFreezePanes()) {
        if (sheet.isRightToLeft()) {
          float tempLeft = DocUtils.deltaFloat(rectF.right, 0, getWidth());
          float tempRight = DocUtils.deltaFloat(rectF.left, 0, getWidth());
          rectF.set(tempLeft, rectF.top, tempRight, rectF.bottom);
        }
        ViewportState vs = editorActivity.getEditorBookViewForEdit().viewModel;
        int fVisibleTopMost = vs.freezeX;
        int gVisibleFirstrowtop = vs.freezeY;
        int totalLastCol = vs.horizontalScroll[1];
        int totalLastRow = vs.verticalScroll[1];
        float totalWidth = vs.horizontalScroll[0];
        float totalHeight = vs.verticalScroll[0];

        boolean beyondLeft, beyondTop, beyondRight, beyondBottom;
        // An edge counts as beyond when it lies past freezeX (horizontally) or freezeY
        // (vertically).
        beyondLeft = rectF.left > fVisibleTopMost;
        beyondTop = rectF.top > gVisibleFirstrowtop;
        beyondRight = rectF.right > fVisibleTopMost;
        beyondBottom = rectF.bottom > gVisibleFirstrowtop;

        // E.g. freezeX 100 with horizontalScroll {40, 300} gives newRight 160; a left edge at 150
        // then ends at 150 + 160 + 1 + 40 = 351 after the offsets below.
        float newRight = totalLastCol - fVisibleTopMost - totalWidth;
        float newBottom = totalLastRow - gVisibleFirstrowtop - totalHeight;
        // 오른쪽, 아래쪽을 기준으로
        if (beyondLeft && beyondTop) {
          rectF.left += newRight;
          rectF.top += newBottom;
          rectF.right += newRight;
          rectF.bottom += newBottom;
        }
        else if (!beyondLeft && beyondTop) {
          rectF.top += newBottom;
          if (beyondRight) {
            rectF.right += newRight;

          }
          rectF.bottom += newBottom;
        }
        else if (beyondLeft && !beyondTop) {
          rectF.left += newRight;
          rectF.right += newRight;
          if (beyondBottom) {
            rectF.bottom += newBottom;
          }
        }
        else {
          if (beyondRight) {
            rectF.right += newRight;
          }
          if (beyondBottom) {
            rectF.bottom += newBottom;
          }
        }
        // Both branches nudge the rectangle by 1 in x and y before converting it to cells.
        rectF.offset(1f, 1f);
        rectF.offset(totalWidth, totalHeight); // 오프셋을 매끼고 에디터 셀이 이동해야 할 위치로 이동 시킨다.
        finalBound = pane.rectFToCell(rectF);
      }
      else {
        if (sheet.isRightToLeft()) {
          float tempLeft = DocUtils.deltaFloat(rectF.right, 0, getWidth());
          float tempRight = DocUtils.deltaFloat(rectF.left, 0, getWidth());
          rectF.set(tempLeft, rectF.top, tempRight, rectF.bottom);
        }
        rectF.offset(1f, 1f);
        finalBound = pane.rectFToCellScroll(rectF);
      }

      shape.setBounds(finalBound);
      undoMgr.detach();
      undoMgr.commitEdits();

    } catch (IOException e) {
      e.printStackTrace();
    }
    // The eraser button is enabled after every insert, including one that ended in an IOException.
    freeDrawAction.setEraserEnabled(true);
  }

  /**
   * Hit-tests the active sheet's entries. A shape is a candidate when its cell rectangle contains
   * the point or, for a thin shape, when the point is near its thin edge; among several
   * candidates, the shape with the highest index in the sheet's shape list wins. Returns null when
   * there are no entries or no candidates.
   */
  public final IShape findShapeAt(float x, float y) {
    BookView pane;
    CalcEditorActivity baseActivity = editorActivity;
    int sheetIndex = baseActivity.getBook().getActiveSheetIndex();
    ArrayList<IShape> presumedShapes = new ArrayList<IShape>();

    if (activeEntries == null || activeEntries.size() == 0) {
      return null;
    }

    pane = baseActivity.getEditorBookViewForEdit();
    // Pad coordinates are shifted past the headers to match cellToRect rectangles, e.g. with a row
    // header 40 wide, a tap at x 10 is tested at 50.
    x += pane.getRowHeaderWidth();
    y += pane.getColumnHeaderHeight();

    IShape foundShape = null;
    for (ShapeEntry entry : activeEntries) {
      if (sheetIndex != entry.sheetIndex) {
        continue;
      }
      foundShape = entry.shape;
      Rectangle rect = pane.cellToRect(((CellBounds2) foundShape.getBounds()));
      if (rect.contains(x, y)) {
        presumedShapes.add(foundShape);
        continue;
      }
      else {
        float left, top, right, bottom;
        left = rect.x;
        top = rect.y;
        right = rect.x + rect.width;
        bottom = rect.y + rect.height;
        RectF bounds = new RectF(left, top, right, bottom);
        // thin shapes such as lines are hit within ERASER_TOUCH_DISTANCE
        if (Math.abs(bounds.left - bounds.right) < ERASER_TOUCH_DISTANCE) {
          // For a vertical sliver, y must fall inside shapeBoundByCoordination's rectangle and x
          // must lie within the tolerance of the left edge; the horizontal case below mirrors this
          // with the top edge.
          if (shapeBoundByCoordination(bounds).contains(bounds.left, y)
              && Math.abs(x - bounds.left) < ERASER_TOUCH_DISTANCE) {
            presumedShapes.add(foundShape);
          }
        }
        else if (Math.abs(bounds.top - bounds.bottom) < ERASER_TOUCH_DISTANCE) {
          if (shapeBoundByCoordination(bounds).contains(x, bounds.top)
              && Math.abs(y - bounds.top) < ERASER_TOUCH_DISTANCE) {
            presumedShapes.add(foundShape);
          }
        }
        // Resetting here keeps a rejected shape from being returned when no candidate is found.
        foundShape = null;
      }
    }

    // pick the shape with the highest index in the sheet's shape list
    if (presumedShapes.size() == 0) {
      // do nothing
    }
    else if (presumedShapes.size() == 1) {
      foundShape = presumedShapes.get(0);
    }
    else if (presumedShapes.size() > 1) {
      int list_length = presumedShapes.size();
      foundShape = presumedShapes.get(0);

      ShapeList sl = editorActivity.getBook().getSheet(sheetIndex).getShapeList();
      for (int i = 1; i < list_length; i++) {
        IShape newShape = presumedShapes.get(i);
        // Ties keep the earlier candidate; e.g. candidates at indexes 2, 5 and 3 yield the one at
        // 5.
        foundShape = sl.indexOfShape(foundShape) >= sl.indexOfShape(newShape) ? foundShape : newShape;
      }
    }

    return foundShape;
  }

  @Override
  public void onGesturePerformed(String pszGesture,
      List arrPointEvents, GestureType eGestureType, PointF fptLeftTop,
      PointF fptRightBottom, int iBoundWidth, ArrayList pointsForInsertor) {
    // do nothing
  }

  /**
   * Handwritten text isn't taken: the sheet's pad keeps strokes and shapes (as the slide and
   * word processor pads do).
   */
  @Override
  public void onRecognizePerformed(String subtype, List strokes) {
  }

  @Override
  @SuppressFBWarnings("DB_DUPLICATE_BRANCHES")
  public void onShapePerformed(String pszShape, List arrPointEvents,
      _ShapeType eShapeType, PointF fptCenterPoint, float fStartAngle, float fEndAngle,
      RectF rectBound, float fRotation, Path pathShape, int iBoundWidth,
      ArrayList pointsForInsertor) {
    // Each recognized type goes to one insert helper: lines and arrows pass their points with an
    // arrow flag, circles and rectangles pass codes 3 and 1, and ellipses pass the recognizer's
    // path, rotation and bounds. Afterwards the trace and stroke are cleared so the next stroke
    // starts empty.
    Path path = recognizeView.trace;

    if (eShapeType == _ShapeType.S_UNKNOWN) {
      // unrecognized stroke is inserted as a free path
      insertPath(path, recognizeView.paint);
    }
    else {
      if (eShapeType == _ShapeType.S_ARROW) {
        insertLinePoints(pointsForInsertor, true);
      }
      else if (eShapeType == _ShapeType.S_LINE) {
        insertLinePoints(pointsForInsertor, false);
      }
      else if (eShapeType == _ShapeType.S_CIRCLE) {
        insertPoints(pointsForInsertor, 3);
      }
      else if (eShapeType == _ShapeType.S_ELLIPSE) {
        insertPath(pathShape, recognizeView.paint, 3, fRotation,
            rectBound);
      }
      else if (eShapeType == _ShapeType.S_RECTANGLE) {
        insertPoints(pointsForInsertor, 1);
      }
      else if (eShapeType == _ShapeType.S_TRIANGLE) {
        // Triangles and every other recognized type share the same call.
        insertPoints(pointsForInsertor, true);
      }
      else {
        insertPoints(pointsForInsertor, true);
      }
    }

    // Clear
    path.reset();
    // Initialize recognized view
    recognizeView.clearStroke();
    invalidate();
  }

  @Override
  public boolean onTouch(MotionEvent event) {
    // Outside drawing mode this is always true; in drawing mode it is true only for points inside
    // overlayLayout's bounds, edges included.
    return !isDrawingMode || (overlayLayout != null && overlayLayout.getLeft() <= event.getX()
        && event.getX() <= overlayLayout.getRight() && overlayLayout.getTop() <= event.getY()
        && event.getY() <= overlayLayout.getBottom());
  }

  @Override
  public boolean onScroll(MotionEvent e) {
    return false;
  }

  public final void enableTouchDelayed() {
    // Closes one action, then re-enables touch 100 ms later through the view's handler.
    if (isDrawingMode) {
      fireActionEvent(false);
      Runnable toDo = new Runnable() {

        @Override
        public void run() {
          freeDrawAction.setTouchEnabled(true);
        }
      };
      getHandler().postDelayed(toDo, 100);
    }
  }

  public final void enableToolsDelayed(boolean justFeel) {
    if (isDrawingMode) {
      // Does nothing outside drawing mode; a false justFeel leaves touch alone and only enables
      // the eraser 300 ms later.
      if (justFeel == true) {
        enableTouchDelayed();
      }
      else {
        Runnable toDo = new Runnable() {

          @Override
          public void run() {
            freeDrawAction.setEraserEnabled(true);
          }
        };
        getHandler().postDelayed(toDo, 300);
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();

    // Three events are handled: activeSheet, zoom and shapeListChanged; a null old value on
    // shapeListChanged means an add, and a non-null one means a removal.
    if (propertyName.equals("activeSheet")) {
      SheetModel sheet = (SheetModel) evt.getNewValue();
      if (activeSheetIndex != sheet.getSheetIndex()) {
        activeSheetIndex = sheet.getSheetIndex();
        if (recognizeView != null) {
          float scale = sheet.getZoom();
          recognizeView.lineWidth = (lineWidth * scale);
          recognizeView.updatePaint();
        }

        // Both branches close one action only when actionDepth is positive, whatever the drawing
        // mode.
        if (isDrawingMode && actionDepth > 0) {
          fireActionEvent(false);
        }
        else {
          if (actionDepth > 0) {
            fireActionEvent(false);
          }
        }
        initShapes();
        invalidate();
        if (isDrawingMode) {
          Runnable toDo = new Runnable() {

            @Override
            public void run() {
              freeDrawAction.setTouchEnabled(isDrawingMode);
              freeDrawAction.setEraserEnabled(activeEntries != null && activeEntries.size() != 0
                  && isDrawingMode);
            }
          };
          editorActivity.paintAndRun(toDo);
        }
      }
    }
    else if (propertyName.equals("zoom")) {
      if (recognizeView != null) {
        float scale = (Float) evt.getNewValue();
        // zoomRatio and the stroke width are updated only while the RecognizeView exists.
        zoomRatio = scale;
        recognizeView.lineWidth = (lineWidth * scale);
        recognizeView.updatePaint();
      }
    }
    else if (propertyName.equals("shapeListChanged")) {
      IShape oldShape = (IShape) evt.getOldValue();
      ShapeEntry shapeEntry = null;
      if (oldShape == null) {
        boolean isNewShape = true;
        // An added shape is matched to removedEntries by identity, so a returning shape keeps its
        // original entry and sheet index.
        for (ShapeEntry s : removedEntries) {
          if (s.shape == evt.getNewValue()) {
            isNewShape = false;
            shapeEntry = s;
            break;
          }
        }
        if (isNewShape) {
          activeEntries.add(new ShapeEntry(activeSheetIndex, (IShape) evt.getNewValue()));
        }
        else {
          removedEntries.remove(shapeEntry);
          activeEntries.add(shapeEntry);
        }
      }
      else {
        // A removal moves the first entry holding the old shape to removedEntries; shapes not on
        // the pad are ignored.
        for (int i = 0, length = activeEntries.size(); i < length; i++) {
          if (activeEntries.get(i).shape == oldShape) {
            removedEntries.add(activeEntries.get(i));
            activeEntries.remove(i);
            break;
          }
        }
      }

      // While all are erased at once, the eraser buttons follow once, after the last removal
      // (notifyEntriesChanged).
      if (erasingAll) {
        return;
      }
      // When the last entry goes, eraser mode is left and its icon and button are turned off.
      if (activeEntries.size() == 0) {
        eraserMode = false;
        freeDrawAction.changeEraserIcon(false);
        freeDrawAction.setEraserEnabled(false);
      }
      else {
        freeDrawAction.setEraserEnabled(true);
      }

    }
  }

  /**
   * Whether an "erase all" is removing the pad's shapes (set around the removals, so that their
   * shape list events are known to be part of it).
   */
  public boolean erasingAll;

  public final void setErasingAll(boolean erasing) {
    // Callers set this to true before removing the pad's shapes and to false afterwards, then call
    // notifyEntriesChanged so the buttons are updated once.
    erasingAll = erasing;
  }
}
