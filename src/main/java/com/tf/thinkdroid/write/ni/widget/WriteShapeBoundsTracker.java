/*
 * Turns touch drags on the selected shape of the write editor into move, resize and rotate
 * changes. onDown picks a mode from the touch point, onScroll rebuilds the tracker bounds or
 * rotation from the total movement since the down event, draw paints the tracker, an inline caret
 * line or a tooltip, and onUp reports the result to the bounds adapter and returns to MODE_NONE.
 * Flip flags are loaded from the target when it is set or the mode changes, and they are updated
 * while line end points cross. Inline objects start moving only past a small threshold. start,
 * operate and end let one tracker replay the drag of another tracker.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tf.common.util.TransformPool;
import com.tf.common.util.MathUtils;
import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Bounds;
import com.tf.ni.Position;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.track.HandleTracker;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsAdapter;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;

/**
 * Reads mode, downBounds, downRotation, handleRadius and trackerPaint, which it inherits from
 * HandleTracker. Every drag step is measured from downBounds and downRotation, not from the
 * previous step.
 */
public class WriteShapeBoundsTracker extends HandleTracker {

  private static final boolean DEBUG = false;

  @SuppressWarnings("hiding")
  private static final String TAG = "WriteShapeBoundsTracker"; //$NON-NLS-1$

  /**
   * getTargetMode, onScroll, onUp and drawTooltip all switch on these values. onDown reports a
   * gesture as handled only when the chosen mode is not MODE_NONE.
   */
  public static final int MODE_NONE = 0;

  public static final int MODE_MOVE = 1;

  public static final int MODE_RESIZE_NW = 2;

  public static final int MODE_RESIZE_NE = 3;

  public static final int MODE_RESIZE_SW = 4;

  public static final int MODE_RESIZE_SE = 5;

  public static final int MODE_ROTATE = 6;
  
  /**
   * Cleared on each down and by start, and passed to the adapter's setUndoExcepted when a floating
   * move, a rotation or a floating resize is reported.
   */
  private boolean mUndoExcepted;

  // 일반 객체 크기조절 관련 변수 --------------------------------------

  protected WriteEditorView mWriteView;
  /**
   * Taken from the view at construction. It answers zoom, scroll position, page and caret queries.
   */
  protected WriteInterface mNi;
  /**
   * Hit-tests line shapes through findShapeAt and receives the final bounds or rotation in onUp.
   */
  private IWriteMultiShapeBoundsAdapter mBoundsAdapter;

  // inline 객체 이동 시 caret 위치 계산 및 표시에 사용한다.
  private Bounds mInlineCaretLoc;
  /**
   * Reused by each inline draw to hold the scroll position after conversion to logical units at
   * zoom 1.
   */
  private Position mDocOffset;
  /**
   * The caret-like line is drawn with this paint while an inline object is dragged.
   */
  private Paint mCaretPaint;
  
  /**
   * Shared by the guide text routines and reset before each of its uses, so no earlier setting
   * carries over.
   */
  private Paint guidePaint;

  /** 변경된 tracker bounds. 사용자가 스크롤을 한 만큼의 bounds. */
  private RectF mChangedTrackerBounds;

  /** 객체가 변경될 수 있는 최대 width */
  private float mMaximumWidth;

  /** 객체가 변경될 수 있는 최대 height */
  private float mMaximumHeight;

  /**
   * Current horizontal flip. Line-shape resizes change it, and it decides which corners hold the
   * line's end handles.
   */
  private boolean mFlipH;
  private boolean mFlipV;
  /**
   * Flip state when the drag began. onUp sends both the old and new pairs, so the adapter can tell
   * whether the drag flipped the shape.
   */
  private boolean mOldFlipH;
  private boolean mOldFlipV;
  /**
   * When true, draw adds a guide text with the size, angle or position.
   */
  private boolean showTooltip;
  /**
   * Reset by every onDown. Otherwise only the accessors read and write it.
   */
  private boolean isDeleteMode = false;

  /**
   * Only stored and returned here.
   */
  private ShapeInfo mCandidate;
  protected Context context;
  
  /**
   * Offset of a leader tracker's bounds at start(). operate subtracts it so only later movement is
   * copied. onUp resets it to 0.
   */
  private float mFivotx;
  private float mFivoty;
  // -------------------------------------------------------------------

  private boolean mStartedToMoveInlineObject;
  /**
   * Copy of the last inline move event. draw uses it to place the caret line, and onUp clears it.
   */
  private MotionEvent lastInlineMoveEvent;
  /**
   * Computed once. onScroll compares it with raw coordinate differences on each axis.
   */
  private float mThresholdForInlineObject = MathUtils.convertUnit(3, 0.3f, 5);
  
  /**
   * Last finger position, or -1 outside a drag. The guide text is centered near it.
   */
  private float moveX = -1;
  private float moveY = -1;
  
  public WriteShapeBoundsTracker(Context context, WriteEditorView docView, IWriteMultiShapeBoundsAdapter adapter, int handleRadius) {
    super(context, adapter, handleRadius);
    this.context = context;
    mBoundsAdapter = adapter;
    mWriteView = docView;
    mNi = docView.getWriteInterface();

    // <<-- inline /single floating object 관련 -------------------
    mInlineCaretLoc = new Bounds();
    // Caret state is allocated once here and reused on every draw.
    mDocOffset = new Position();
    mCaretPaint = new Paint();
    mCaretPaint.setAntiAlias(false);
    mCaretPaint.setStyle(Paint.Style.STROKE);
    mCaretPaint.setColor(context.getResources().getColor(R.color.write_caret));
    mCaretPaint.setStrokeWidth(2f);
    // -------------------- inline /single floating object 관련 -->>

    guidePaint = new Paint();
    
    // Scratch rectangle reused by onScrollInternal on every scroll step.
    mChangedTrackerBounds = new RectF();

    // The size limit, 30 inches, is in pixels at zoom 1 and is multiplied by zoom when used.
    mMaximumWidth = MathUtils.convertUnit(MathUtils.INCH, 30f, MathUtils.PIXEL);
    // Height uses the same limit as width.
    mMaximumHeight = mMaximumWidth;
  }

  /**
   * Resizes a line shape by moving one of its end points, flipping it when the
   * end points cross each other.
   */
  private boolean onScrollLineShape(MotionEvent e1, float dx, float dy) {
    // Each call starts again from the down bounds, so dx and dy must be the total distance since
    // the down event.
    RectF oldTrackerBounds = downBounds;
    float left = oldTrackerBounds.left;
    float top = oldTrackerBounds.top;
    float right = oldTrackerBounds.right;
    float bottom = oldTrackerBounds.bottom;

    // A resize mode moves only the two edges that meet at its corner. Any other mode keeps the
    // down bounds.
    switch (mode) {
      case MODE_RESIZE_NW:
        left += dx;
        top += dy;
        break;
      case MODE_RESIZE_NE:
        top += dy;
        right += dx;
        break;
      case MODE_RESIZE_SW:
        left += dx;
        bottom += dy;
        break;
      case MODE_RESIZE_SE:
        right += dx;
        bottom += dy;
        break;
      default:
        break;
    }

    float minX;
    float maxX;
    // Once the dragged edge passes the fixed one, the flip is the opposite of the starting flip
    // and the rectangle is normalized. For example, with down left 100 and right 200, an NW drag
    // of dx 150 gives left 250, so minX 200, maxX 250 and mFlipH is set to !mOldFlipH.
    if (left > right) {
      mFlipH = !mOldFlipH;
      minX = right;
      maxX = left;
    } else {
      mFlipH = mOldFlipH;
      minX = left;
      maxX = right;
    }

    float minY;
    float maxY;
    if (top > bottom) {
      mFlipV = !mOldFlipV;
      minY = bottom;
      maxY = top;
    } else {
      mFlipV = mOldFlipV;
      minY = top;
      maxY = bottom;
    }

    // The new rect is rotated about the old center to get its screen outline, then unrotated about
    // that outline's own center. The stored unrotated bounds then show, once rotated, the same
    // outline, so the fixed end keeps its screen position.
    if (downRotation != 0) { // 회전시에는 회전 중심 변화만큼 bounds를 옮긴다.
      try {
        Rectangle2D rect = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
        AffineTransform rm = AffineTransform.getRotateInstance(Math.toRadians(downRotation), oldTrackerBounds.centerX(), oldTrackerBounds.centerY());
        // The pooled path is given back once its bounds have been read.
        GeneralPath path = TransformPool.obtain(rect);
        path.transform(rm);
        Rectangle2D rotatedBounds = path.getBounds2D();
        path.transform(AffineTransform.getRotateInstance(Math.toRadians(downRotation), rotatedBounds.getCenterX(), rotatedBounds.getCenterY()).createInverse());
        Rectangle2D bounds = path.getBounds2D();
        minX = (float) bounds.getX();
        minY = (float) bounds.getY();
        // Only the position comes from the path. The size stays that of rect.
        maxX = (float) (minX + rect.getWidth());
        maxY = (float) (minY + rect.getHeight());
        TransformPool.release(path);
      } catch (NoninvertibleTransformException err) {
        // If inversion fails, the unrotated min and max values are used as they are.
        err.printStackTrace();
      }
    }

    // Line resizes always report a change.
    setTrackerBounds(minX, minY, maxX, maxY);
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // With no target nothing is redrawn and false is returned.
    ShapeInfo target = (ShapeInfo) getTarget();
    if (target != null) {

      // Only logs whether the document has a caret or a selection.
      if (target.mHasTextbox) {
        int docId = mWriteView.getDocument().getDocId();
        Log.d("PH", "TextBox Editable : " + (mNi.hasCaret(docId) || mNi.hasSelection(docId)));
      }
      // Saved on each step so the tooltip can follow the finger.
      this.moveX = e2.getX();
      this.moveY = e2.getY();
      
      // An inline move begins only once either axis moves past the threshold from the down point.
      // Before that the method returns false with no bounds change and no redraw.
      if (target.isInline()) {
        int mode = getMode();

        if (mode == MODE_MOVE) {
          if (!mStartedToMoveInlineObject) {
            // x or y에 대해 thresholdForInlineObject 이상 차이가 발생하면
            // caret-like line을 표시한다.
            if (Math.abs(e2.getX() - e1.getX()) > mThresholdForInlineObject
                || Math.abs(e2.getY() - e1.getY()) > mThresholdForInlineObject) {
              mStartedToMoveInlineObject = true;
            } else {
              return false;
            }
          }
        }
      }
      
      // These two type codes send resizes through onScrollLineShape. Moving them still uses
      // onScrollInternal.
      boolean isLineShape = (target.mType == 20 || 
                             target.mType == 32);
      
      boolean ret;
      // For line resizes dx and dy are the total distance from the down event, not the per-step
      // distance in distanceX and distanceY.
      if (isLineShape && getMode() != MODE_MOVE) {
        // 총 누적 거리변화를 해야할 때도 있음 ( 없을 때도 있음)
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The drag is mapped into the shape's unrotated axes. With downRotation 90, a 10 px drag
        // to the right becomes dx 0 and dy -10.
        if (downRotation != 0) { // 회전시에는 그만큼을 다시 뺀다.
          try {
            AffineTransform rm = AffineTransform.getRotateInstance(Math.toRadians(downRotation), downBounds.centerX(), downBounds.centerY());
            rm = rm.createInverse();
            Point2D.Float prePoint = new Point2D.Float(e1.getX(), e1.getY());
            Point2D.Float curPoint = new Point2D.Float(e1.getX() + dx, e1.getY() + dy);
            rm.transform(prePoint, prePoint);
            rm.transform(curPoint, curPoint);
            dx = curPoint.x - prePoint.x;
            dy = curPoint.y - prePoint.y;
          } catch (NoninvertibleTransformException err) {
            err.printStackTrace();
          }
        }
        ret = onScrollLineShape(e1, dx, dy);
      } else {
        // Rotation is refused when the base tracker does not allow it. The view is still
        // invalidated.
        if (getMode() == MODE_ROTATE && !isTrackerRotationChangeable()) {
          ret = false;
        } else {
          ret = onScrollInternal(e1, e2, distanceX, distanceY);
        }
      }

      switch (getMode()) {
        case MODE_NONE:
        case MODE_ROTATE:
          break;
        case MODE_MOVE:
        case MODE_RESIZE_NW:
        case MODE_RESIZE_NE:
        case MODE_RESIZE_SW:
        case MODE_RESIZE_SE:
          // MotionEvent.obtain copies e2, because the framework may reuse the event it passed in.
          if (target.isInline()) {
            // inline 객체 이동시 move event를 저장한다.
            // 저장된 이벤트는 draw에서 사용된다.
            if (mStartedToMoveInlineObject) {
              lastInlineMoveEvent = MotionEvent.obtain(e2);
            }
          }
          break;
        default:
          // Reached only by a mode value outside the declared constants.
          mUndoExcepted = false;
          break;
      }

      // Redraws whenever there is a target, even when no change was made.
      mWriteView.invalidate();
      return ret;
    }

    return false;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // Resets per-gesture state, so nothing carries over from the last drag.
    isDeleteMode = false;
    mUndoExcepted = false;
    moveX = -1;
    moveY = -1;
    
    
    ShapeInfo target = (ShapeInfo) getTarget();
    // The mode comes from where the touch lands, before the base tracker is updated.
    int mode = getTargetMode(e);
    // Flip flags are reloaded from the target only when the mode differs. A down that keeps the
    // same mode keeps the current flags.
    if (getMode() != mode) {
      mFlipH = target.mFlipH;
      mFlipV = target.mFlipV;
      mOldFlipH = target.mFlipH;
      mOldFlipV = target.mFlipV;
    }
    // setMode receives the event as well as the mode. true claims the gesture only when a handle
    // or the shape was hit.
    setMode(mode, e);
    return mode != MODE_NONE;
  }

  @Override
  public boolean onUp(MotionEvent e) {
    // Clears the tooltip anchor and the leader offsets from start().
    moveY = -1;
    moveX = -1;
    mFivoty = 0;
    mFivotx = 0;
    ShapeInfo target = (ShapeInfo) getTarget();
    // Becomes false when there is no target, in MODE_NONE, and for an inline move that never
    // passed the threshold.
    boolean modeChanged = true;
    if (target == null) {
      modeChanged = false;
    } else {
      switch (mode) {
        case MODE_NONE: {
          modeChanged = false;
          break;
        }
        case MODE_MOVE: {
          RectF oldTrackerBounds = downBounds;
          RectF trackerBounds = getTrackerBounds();
          // A tap below the threshold on an inline object reports nothing. A real move places the
          // new bounds with their top-left at the lift point and marks the adapter's inline
          // position as moved.
          if (target.isInline()) {
            if (mStartedToMoveInlineObject) {
              RectF newBounds = new RectF(trackerBounds);
              newBounds.offsetTo(e.getX(), e.getY());
              mBoundsAdapter.setInlinePositionMoved(true);
              mBoundsAdapter.onBoundsChanged(target, oldTrackerBounds, newBounds);
              modeChanged = true;

            } else {// if(!mStartedToMoveInlineObject)
              modeChanged = false;
            }
          } else {
            // Floating moves turn cache updates off. Resizes and rotations turn them on.
            mBoundsAdapter.setUndoExcepted(mUndoExcepted);
            mBoundsAdapter.setUpdateCache(false);
            mBoundsAdapter.setInlinePositionMoved(false);
            mBoundsAdapter.onBoundsChanged(target, oldTrackerBounds, trackerBounds);
            modeChanged = true;
          }
          setMode(MODE_NONE, e);
          break;
        }
        // Reports the rotation at down and the current tracker rotation.
        case MODE_ROTATE: {
          float oldRotation = downRotation;
          float rotation = super.getTrackerRotation();
          mBoundsAdapter.setUndoExcepted(mUndoExcepted);
          mBoundsAdapter.setUpdateCache(true);
          mBoundsAdapter.onRotationChanged(target, oldRotation, rotation);
          setMode(MODE_NONE, e);
          break;
        }
        default: {
          RectF oldTrackerBounds = downBounds;
          RectF trackerBounds = getTrackerBounds();
          // Inline resizes are never undo-excepted. Floating resizes pass the flag from the
          // gesture.
          if (target.isInline()) {
            mBoundsAdapter.setUndoExcepted(false);
            mBoundsAdapter.setUpdateCache(true);
          } else {
            mBoundsAdapter.setUndoExcepted(mUndoExcepted);
            mBoundsAdapter.setUpdateCache(true);
          }

          // The flip pairs let the adapter apply flips caused by line ends crossing.
          mBoundsAdapter.setInlinePositionMoved(false);
          mBoundsAdapter.onBoundsChanged(target, oldTrackerBounds, trackerBounds, mOldFlipH, mOldFlipV, mFlipH,
              mFlipV);
          setMode(MODE_NONE, e);
          break;
        }
      }
    }

    // Cleared in every case, so the next gesture starts with no caret line and below the
    // threshold.
    lastInlineMoveEvent = null;
    mStartedToMoveInlineObject = false;
    return modeChanged;
  }

  /**
   * Long presses are ignored. They neither start nor change a drag.
   */
  @Override
  public void onLongPress(MotionEvent e) {
  }

  /**
   * Kept only for callers to read back.
   */
  public void setCandidate(ShapeInfo info) {
    this.mCandidate = info;
  }
  
  public ShapeInfo getCandidate() {
    return mCandidate;
  }
  
  @Override
  public void draw(Canvas canvas) {
    ShapeInfo target = (ShapeInfo) getTarget();
    Bounds bounds = mInlineCaretLoc;
    
    // The caret line replaces the tracker only while an inline object is being moved and a move
    // event has been saved.
    if (lastInlineMoveEvent != null && getMode() == MODE_MOVE && target.isInline() ) {
      // The scroll offset and the finger point both become logical units at zoom 1 and are then
      // added, giving a document coordinate.
      mNi.getPosition(mWriteView.getDocument(), mDocOffset);
      float zoom = mNi.getZoom(mWriteView.getDocument());
      mDocOffset.x = MathUtils.pixelToLogical(mDocOffset.x);
      mDocOffset.y = MathUtils.pixelToLogical(mDocOffset.y);
      mDocOffset.x /= zoom;
      mDocOffset.y /= zoom;
      float x = lastInlineMoveEvent.getX();
      float y = lastInlineMoveEvent.getY();
      x = MathUtils.pixelToLogical(x);
      y = MathUtils.pixelToLogical(y);
      x /= zoom;
      y /= zoom;

      x += mDocOffset.x;
      y += mDocOffset.y;
      // The engine gives the caret bounds for that point. When it returns false, nothing is drawn.
      boolean  ret = mNi.getAdjustedCaretLoaction
                  (mWriteView.getDocument().getDocId(), x, y, canBeInTextbox(), bounds);
      if (ret) {
        // Moves the caret back into view-relative units, truncating the offset to int.
        bounds.moveBy((int) -(mDocOffset.x), (int) -(mDocOffset.y));
        // A vertical line at the caret's left edge, from its top to its bottom, scaled back to
        // screen pixels by zoom.
        canvas.drawLine(MathUtils.docUnitsToPixels(bounds.getLeft()) * zoom,
                        MathUtils.docUnitsToPixels(bounds.getTop()) * zoom,
                        MathUtils.docUnitsToPixels(bounds.getLeft()) * zoom,
                        MathUtils.docUnitsToPixels(bounds.getBottom()) * zoom, mCaretPaint);
      }
    } else {
      // object
        if (isLineShape()){
         // Line shapes get a line with two end handles instead of the base rectangle tracker.
         drawLineTracker(canvas, getTrackerBounds());
        } else {
          RectF bds = getTrackerBounds();
          // All-zero bounds stand for a tracker with no size yet, so the base drawing is skipped.
          if (bds.bottom != 0 || bds.top != 0 || bds.left != 0 || bds.right != 0) {
            drawInternal(canvas);
          }
        }
        // The tooltip is drawn on top of the tracker, never over the inline caret line.
        if (isShowTooltip()) {
          drawTooltip(canvas);
        }
    }
  }

  /**
   * Hook for subclasses to change how non-line trackers are drawn.
   */
  protected void drawInternal(Canvas c) {
    super.draw(c);
  }
  
  /**
   * Needs a target, since it reads the target's type.
   */
  public boolean isLineShape() {
    ShapeInfo target = (ShapeInfo) getTarget();
    return ShapeUtil.isLineLikeType(target.mType);
  }
  
  /**
   * Passed to the caret query, which decides whether a dropped inline object may land inside a
   * textbox. Text-like types and type 201 qualify.
   */
  public boolean canBeInTextbox() {
    ShapeInfo target = (ShapeInfo) getTarget();
    if(ShapeUtil.isTextLikeType(target.mType)) {
      return true;
    } else if(target.mType == 201) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * 선 객체에는 기울임의 값이 따로 없으므로, 캔버스 기울임을 사용해서 그린다.
   */
  protected void drawLineTracker(Canvas canvas, RectF b) {
    // The tracker rotation is applied to the canvas because line bounds carry none.
    float rotation = getTrackerRotation();

    // The flips pick which corners are the end points. For b (10,20,110,70) with only mFlipH set,
    // the line runs from (110,20) to (10,70).
    float sx = mFlipH ? b.right : b.left;
    float ex = mFlipH ? b.left : b.right;
    float sy = mFlipV ? b.bottom : b.top;
    float ey = mFlipV ? b.top : b.bottom;

    int handleRadius = this.handleRadius;
    Paint paint = trackerPaint;

    canvas.save();
    // The midpoint of the end points is the bounds center. save and restore keep the rotation
    // local to this drawing.
    canvas.rotate(rotation, (sx + ex) * 0.5f, (sy + ey) * 0.5f);
    paint.setStyle(Paint.Style.STROKE);
    // Changes the inherited trackerPaint, so later users of that paint see this style and color.
    paint.setColor(0xff005247);
    canvas.drawLine(sx, sy, ex, ey, paint);
    paint.setFilterBitmap(true);
    // Each handle bitmap is drawn offset by handleRadius from its end point.
    canvas.drawBitmap(HANDLER_RESIZE_IMG, sx - handleRadius, sy - handleRadius, paint);
    canvas.drawBitmap(HANDLER_RESIZE_IMG, ex - handleRadius, ey - handleRadius, paint);
    canvas.restore();
  }

  /**
   * Builds one line of text for the current mode. MODE_NONE yields no text and nothing is drawn.
   */
  private void drawTooltip(Canvas canvas) {
    Resources res = context.getResources();

    String labelHorizontal = res.getString(R.string.label_shape_horizontal);
    String labelVertical = res.getString(R.string.label_shape_vertical);
    String labelWidth = res.getString(R.string.label_shape_width);
    String labelHeight = res.getString(R.string.label_shape_height);

    // Locale-formatted values with exactly two decimals. Rotation switches to one decimal.
    NumberFormat n = NumberFormat.getInstance();
    n.setMinimumFractionDigits(2);
    n.setMaximumFractionDigits(2);

    String msg = null;

    WriteDocument document = mWriteView.getDocument();
    float zoom = mNi.getZoom(document);

    switch (getMode()) {
      case MODE_RESIZE_NW:
      case MODE_RESIZE_NE:
      case MODE_RESIZE_SW:
      case MODE_RESIZE_SE: {
        RectF bounds = getTrackerBounds();

        // Tracker pixels are divided by zoom, converted to logical units and then to the unit
        // shown with the cm suffix.
        float w = MathUtils.convertUnit(0, MathUtils.pixelToLogical(bounds.width() / zoom), 3);
        float h = MathUtils.convertUnit(0, MathUtils.pixelToLogical(bounds.height() / zoom), 3);
        msg = labelWidth + ": " + n.format(w) + "cm, " + labelHeight + ":" + " " + n.format(h) + "cm";

        break;
      }
      case MODE_ROTATE: {
        float rot = getTrackerRotation();
        n.setMinimumFractionDigits(1);
        n.setMaximumFractionDigits(1);
        // Appends the degree sign, e.g. 45.0°.
        msg = n.format(rot) + "\u00B0";

        break;
      }
      case MODE_MOVE: {
        // Position is shown relative to the current page and clamped between 0 and the page size
        // minus the shape size.
        ShapeInfo target = mWriteView.getMultiShapeBoundsHandler().getActiveTarget();
        Position offset = mNi.getPosition(document);
        Bounds bounds = new Bounds();
        int page = mNi.getCurrentPage(document.getDocId());
        mNi.getPageBounds(document.getDocId(), page, bounds);

        // The scroll offset becomes logical units at zoom 1, like the shape position that is added
        // to it.
        offset.x = MathUtils.pixelToLogical((int) offset.x);
        offset.y = MathUtils.pixelToLogical((int) offset.y);

        offset.x /= zoom;
        offset.y /= zoom;

        float maxX = bounds.getWidth();
        maxX = MathUtils.convertUnit(0, maxX, 3);

        // TODO: not sure we should check the target.mW.
        maxX -= MathUtils.convertUnit(5, target.mW, 3) / zoom;
        // Scroll offset plus the zoom-divided shape x, minus the page left, gives the horizontal
        // position on the page.
        offset.x = MathUtils.convertUnit(0, offset.x + (MathUtils.convertUnit(5, target.mX, 0) / zoom)
            - bounds.left, 3);

        // Keeps the value inside the page, e.g. a computed -0.3 shows as 0.00.
        if (offset.x < 0) {
          offset.x = 0;
        } else if (offset.x > maxX) {
          offset.x = maxX;
        }

        float maxY = bounds.getHeight();
        maxY = MathUtils.convertUnit(0, maxY, 3);

        // TODO: not sure we should check the target.mH.
        maxY -= MathUtils.convertUnit(5, target.mH, 3) / zoom;
        offset.y = MathUtils.convertUnit(0, offset.y + (MathUtils.convertUnit(5, target.mY, 0) / zoom)
            - bounds.top, 3);

        if (offset.y < 0) {
          offset.y = 0;
        } else if (offset.y > maxY) {
          offset.y = maxY;
        }

        msg = labelHorizontal + ": " + n.format(offset.x) + "cm, " + labelVertical + ":" + " "
            + n.format(offset.y) + "cm";
        break;
      }
    }

    if (msg != null) {
      drawGuideText(canvas, msg);
    }

  }
  
  /**
   * Shadowed box variant. Text is 15sp from API 11 and 13sp below. The box adds 6dp padding on
   * each side and is 20dp high.
   */
  private void drawOldGuideText(Canvas canvas, String msg) {
    Resources res = context.getResources();
    float density = res.getDisplayMetrics().density;
    float textSize = 0;
    if(11 <= Build.VERSION.SDK_INT) {
      textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,15, res.getDisplayMetrics()); 
    } else {
      textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,13, res.getDisplayMetrics());
    }
    
    guidePaint.reset();
    guidePaint.setTextSize(textSize);
    guidePaint.setAntiAlias(true);

    float left = 6 * density;
    float right = 6 * density;
    
    float msgWidth = guidePaint.measureText(msg);
    float width = msgWidth + left + right;
    float height = 20 * density;
    
    float _top = -80;
    
    // Centered on the finger, then clamped so the box stays inside the view horizontally.
    float __left = Math.max(0, moveX - width / 2);
    
    if (__left + width > mWriteView.getWidth()) {
      __left = mWriteView.getWidth() - width;
    }
    // Placed 80 px plus the box height above the finger, clamped to the view.
    float __top = Math.max(0, moveY + _top - height);
    if (__top + height > mWriteView.getHeight()) {//현재는 화면 넘치면 그냥 높이를 최대한만..
      __top = mWriteView.getHeight() - height;
    }
    
    // Three layers: a blurred shadow offset by 2dp, a filled box, then a 1dp border.
    int color = 0x26000000; // Shadow
    guidePaint.reset();
    guidePaint.setColor(color);
    guidePaint.setStyle(Paint.Style.FILL);
    guidePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
    float offset = 2 * density;
    
    canvas.drawRect(__left + offset, __top + offset, __left + width + offset, __top + height + offset, guidePaint);
    
    color = 0xfff2efe4; //BG
    guidePaint.reset();
    guidePaint.setColor(color);
    guidePaint.setStyle(Paint.Style.FILL);
   
    canvas.drawRect(__left, __top, __left + width, __top + height, guidePaint);

    color = 0xffb3ad9b; // Border
    guidePaint.reset();
    guidePaint.setColor(color);
    guidePaint.setStyle(Paint.Style.STROKE);
    guidePaint.setStrokeWidth(1 * density);
    canvas.drawRect(__left, __top, __left + width, __top + height, guidePaint);

    int fontColor = Color.BLACK;
    
    //Font Color
    guidePaint.reset();
    guidePaint.setColor(fontColor);

    //FontSize
    guidePaint.setTextSize(textSize);
    
    // Clear Type
    guidePaint.setAntiAlias(true);
    // Baseline for vertical centering. With ascent -14 and descent 4, it sits height/2 + 5 below
    // the box top.
    canvas.drawText(msg, __left + left, __top + height / 2 - (guidePaint.ascent() + guidePaint.descent()) / 2,
        guidePaint);
  }

  /**
   * Rounded box variant: 13dp text, 7dp side padding, at least 60dp wide, 30dp high, with 3dp
   * corners.
   */
  private void drawGuideText(Canvas canvas, String msg) {
    Resources res = context.getResources();
    float density = res.getDisplayMetrics().density;
    float textSize = DisplayUtils.dipToPixel(context, 13f);

    guidePaint.reset();
    guidePaint.setTextSize(textSize);
    guidePaint.setAntiAlias(true);
    
    float paddintLeftRight = DisplayUtils.dipToPixel(context, 7f); // padding left/right 7dp
    float msgWidth = guidePaint.measureText(msg);
    float width = msgWidth + paddintLeftRight * 2;
    // For example, text 30dp wide needs 44dp, so the box stays 60dp and the text is centered
    // inside it.
    float minWidth = DisplayUtils.dipToPixel(context, 60f);
    if (width > minWidth) {
      minWidth = width;
    }
    
    float height = DisplayUtils.dipToPixel(context, 30f);
    int radius = DisplayUtils.dpToPx(context, 3);
    float _top = -80;
    
    // With no drag, moveX is -1, so the box clamps to the left edge.
    float __left = Math.max(0, moveX - minWidth / 2);

    if (__left + minWidth > mWriteView.getWidth()) {
      __left = mWriteView.getWidth() - minWidth;
    }
    // With moveY 50, top is 50 - 80 - height, which is negative and clamps to 0.
    float __top = Math.max(0, moveY + _top - height);
    if (__top + height > mWriteView.getHeight()) {// 현재는 화면 넘치면 그냥 높이를 최대한만..
      __top = mWriteView.getHeight() - height;
    }

    guidePaint.reset();
    guidePaint.setColor(0xfff6f4d2); // BG
    guidePaint.setStyle(Paint.Style.FILL);
    guidePaint.setAntiAlias(true);

    RectF rect = new RectF(__left, __top, __left + minWidth, __top + height);
    
    canvas.drawRoundRect(rect, radius, radius, guidePaint);

    guidePaint.reset();
    guidePaint.setColor(0xffaea96a); // Border
    guidePaint.setStyle(Paint.Style.STROKE);
    guidePaint.setStrokeWidth(1 * density);
    guidePaint.setAntiAlias(true);
    
    canvas.drawRoundRect(rect, radius, radius, guidePaint);

    int fontColor = 0xff5e5808;

    // Font Color
    guidePaint.reset();
    guidePaint.setColor(fontColor);

    // FontSize
    guidePaint.setTextSize(textSize);

    // Clear Type
    guidePaint.setAntiAlias(true);
    // Centers the text in the box, which may be wider than the text.
    float x = (minWidth / 2) - (msgWidth / 2) + __left;
    float y = (height / 2) + __top - (guidePaint.ascent() + guidePaint.descent()) / 2;
    
    canvas.drawText(msg, x, y, guidePaint);
  }

  public void onZoomChanged() {
    // Assertions run only when enabled. The null check below guards normal runs.
    assert getTarget() != null;
    ShapeInfo target = (ShapeInfo) getTarget();

    if (target != null) {
      // Refreshes the target's data from the engine at the new zoom, then rebuilds the tracker
      // from it.
      mNi.updateSelectedShapeInfo(mWriteView.getDocument().getDocId(), target);
    	assert target.mId != -1;
      updateTracker(target);
    }
  }

  /**
   * Read by draw to decide whether to add the guide text.
   */
  public boolean isShowTooltip() {
    return showTooltip;
  }

  public void setShowTooltip(boolean showTooltip) {
    this.showTooltip = showTooltip;
  }

  /**
   * Starts following the given tracker, taking over its mode and remembering
   * how far it has already moved.
   * 
   * @param target
   */
  public void start(WriteShapeBoundsTracker target) {
    // Takes over the leader's mode without an event.
    mUndoExcepted = false;
    setMode(target.getMode(), null);
    // How far the leader had already moved at start. operate subtracts it so only later movement
    // is copied.
    mFivotx = target.getTrackerBounds().left - target.downBounds.left;
    mFivoty = target.getTrackerBounds().top - target.downBounds.top;
  }

  /**
   * Applies the leader's current change to this tracker's own down bounds or rotation.
   */
  public void operate(WriteShapeBoundsTracker target) {
    if (getMode() == MODE_ROTATE) {

      // Uses the leader's rotation change since its down event, or 0 when rotation cannot change.
      float dt = isTrackerRotationChangeable() ? (target.getTrackerRotation() - target.downRotation) : 0;
      float deg = downRotation + dt;
      // Snaps to within 5° of a multiple of 90. 93 becomes 90 and -92 becomes -90. An exact
      // multiple is kept as is.
      float abs = Math.abs(deg % 90f);
      if (abs <= 5 && abs > 0) {
        setTrackerRotation((int) (deg < 0 ? deg + abs : deg - abs));
      } else {
        setTrackerRotation(deg);
      }

    } else {
      // Each edge follows the leader's edge change minus the start offset. Leader down left 100,
      // left 110 at start and 130 now, with own down left 50, gives 50 + 30 - 10 = 70.
      RectF tb = target.getTrackerBounds();
      float dx1 = tb.left - target.downBounds.left;
      float dy1 = tb.top - target.downBounds.top;
      float dx2 = tb.right - target.downBounds.right;
      float dy2 = tb.bottom - target.downBounds.bottom;
      RectF b = getTrackerBounds();

      // The new edges go into the rectangle returned by getTrackerBounds.
      b.left = dx1 + downBounds.left - mFivotx;
      b.top = dy1 + downBounds.top - mFivoty;
      b.right = dx2 + downBounds.right - mFivotx;
      b.bottom = dy2 + downBounds.bottom - mFivoty;
    }
  }

  /**
   * Finishes through onUp with no event, reporting this tracker's own change to the adapter.
   */
  public void end(WriteShapeBoundsTracker target) {
    onUp(null);
  }

  /**
   * Tests the point against the stored bounds, without the tracker rotation.
   */
  public boolean contains(float x, float y) {
    return getTrackerBounds().contains(x, y);
  }

  /**
   * Only delegates to the base tracker.
   */
  @Override
  public RectF getTrackerBounds() {
    RectF rect = super.getTrackerBounds();
    return rect;
  }
  
  @Override
  public int getTargetMode(MotionEvent e) {

    // Line shapes are hit-tested here. All other shapes use the base tracker's handles.
    int res = MODE_NONE;

    if(isLineShape()) {
      ShapeInfo target = (ShapeInfo) getTarget();
      RectF b = getTrackerBounds();
      final boolean fH = target.mFlipH;
      final boolean fV = target.mFlipV;

      final float l = b.left;
      final float t = b.top;
      final float r = b.right;
      final float b2 = b.bottom;
      
      // Hit tolerance is the handle diameter on each axis.
      final int hr = handleRadius * 2;
      final float cx = (l + r) * 0.5f;
      final float cy = (t + b2) * 0.5f;
      float x = e.getX();
      float y = e.getY();
      final float rot = target.mDeg;
      // The touch point is rotated back by the shape's angle about the bounds center, so it can be
      // compared with unrotated corners.
      if (rot != 0) {
        float[] pt = { x, y };
        Matrix scaleMat = new Matrix();
        scaleMat.setRotate(-rot, cx, cy);
        scaleMat.mapPoints(pt);
        x = pt[0];
        y = pt[1];
      }

      // With exactly one flip the line joins the SW and NE corners, otherwise NW and SE. With
      // handleRadius 10, a touch at (l+15, b-5) hits SW when only fH is set.
      if(fH ^ fV) {
        if(Math.abs(y - b2) < hr && Math.abs(x - l) < hr) {
          res = MODE_RESIZE_SW;
        } else if(Math.abs(y - t) < hr && Math.abs(x - r) < hr) {
          res = MODE_RESIZE_NE;
        }
      } else {
        if(Math.abs(y - b2) < hr && Math.abs(x - r) < hr) {
          res = MODE_RESIZE_SE;
        } else if(Math.abs(y - t) < hr && Math.abs(x - l) < hr) {
          res = MODE_RESIZE_NW;
        }
      }

      // Away from the handles, a touch moves the line only if the adapter finds this same target
      // at the raw point.
      if(res == MODE_NONE && target == mBoundsAdapter.findShapeAt(e.getX(), e.getY())) {
        res = MODE_MOVE;
      }
    } else {
      res = super.getTargetMode(e);
    }

    return res;
  }

  /**
   * Calculates a new position of a shape.
   * 
   * <p>
   * The calculated result is stored in <code>mChangedTrackerBounds</code>, and it is always rotation
   * 0.
   * 
   * @return true if it needs to be changed, otherwise false.
   */
  private boolean onScrollInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    // Returns false with no mode or no target, leaving the bounds unchanged.
    int mode = this.mode;
    if(mode != MODE_NONE) {
      ShapeInfo target = (ShapeInfo) getTarget();
      if(target != null) {
        if(mode == MODE_ROTATE) {
          // Rotation
          final float x = e2.getX();
          final float y = e2.getY();
          final float cx = downBounds.centerX();
          final float cy = downBounds.centerY();

          // Calcualtes the angle.
          float deg = ((float) (Math.atan2(y - cy, x - cx) * 180.0 / Math.PI) + 450.0f) % 360.0f;

          // The angle comes from atan2 plus 450, mod 360, so straight up is 0 and right is 90,
          // clockwise. 272.4 is within 5 of 270 and snaps to 270.
          float abs = Math.abs(deg % 90f);
          if (abs <= 5 && abs > 0) {
            setTrackerRotation((int) (deg < 0 ? deg + abs : deg - abs));
          } else {
            setTrackerRotation(deg);
          }
          return true;
        }
        
        // Total distance since the down event. Each step rebuilds the bounds from downBounds.
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();

        RectF oldTrackerBounds = downBounds;

        // The scratch rect restarts from the down bounds on every step.
        mChangedTrackerBounds.set(oldTrackerBounds);

        // A move shifts the bounds by the raw screen delta, whatever the rotation.
        if(mode == MODE_MOVE) {
          calculateTrackerBounds(target, mChangedTrackerBounds, mode, dx, dy);
        } else {
          // calculate changed degree & bounds according to rotation
          float rot = getTrackerRotation();
          // With rotation, the finger points are unrotated about the old center so the resize
          // happens along the shape's axes.
          if(rot != 0) { // 회전시에 변경된 bounds는,
            try {
              AffineTransform ram = AffineTransform.getRotateInstance(Math.toRadians(rot), oldTrackerBounds.centerX(), oldTrackerBounds.centerY());
              AffineTransform rim = ram.createInverse();
              Point2D.Float pp = new Point2D.Float(e1.getX(), e1.getY());
              Point2D.Float cp = new Point2D.Float(e2.getX(), e2.getY());
              rim.transform(pp, pp);
              rim.transform(cp, cp);
              dx = cp.x - pp.x;
              dy = cp.y - pp.y;
              calculateTrackerBounds(target, mChangedTrackerBounds, mode, dx, dy);

              float x = mChangedTrackerBounds.left;
              float y = mChangedTrackerBounds.top;
              float w = mChangedTrackerBounds.right - mChangedTrackerBounds.left;
              float h = mChangedTrackerBounds.bottom - mChangedTrackerBounds.top;

              Rectangle2D rect = new Rectangle2D.Float(x, y, w, h);
              AffineTransform am = AffineTransform.getRotateInstance(Math.toRadians(rot), oldTrackerBounds.centerX(),
                      oldTrackerBounds.centerY());
              GeneralPath imgPa = TransformPool.obtain(rect);

              // The resized rect is rotated about the old center and then unrotated about its
              // outline's own center. The corner opposite the handle keeps its screen position.
              imgPa.transform(am);

              Rectangle2D bounds = imgPa.getBounds2D();
              Rectangle2D iBounds = bounds;

              imgPa.transform(AffineTransform.getRotateInstance(Math.toRadians(rot),
                      iBounds.getCenterX(), iBounds.getCenterY()).createInverse());
              bounds = imgPa.getBounds2D();
              TransformPool.release(imgPa);

              // Only the position comes from the path. The size is the resized rect's size.
              mChangedTrackerBounds.left = (float) bounds.getX();
              mChangedTrackerBounds.top = (float) bounds.getY();

              mChangedTrackerBounds.right = (float) (mChangedTrackerBounds.left + rect.getWidth());
              mChangedTrackerBounds.bottom = (float) (mChangedTrackerBounds.top + rect.getHeight());
            } catch (NoninvertibleTransformException err) {
              err.printStackTrace();
            }
          } else { // 회전이 없는 bounds는 그대로,
            // With no rotation, the resize applies directly to screen coordinates.
            calculateTrackerBounds(target, mChangedTrackerBounds, mode, dx, dy);
          }

        }

        // The stored bounds are always unrotated. Rotation stays separate in the tracker.
        setTrackerBounds(mChangedTrackerBounds);
        return true;
      }
    }
    return false;
  }
  
  /**
    * calculates the bounds for moving the shape or resizing it when a resize
    * handle is dragged
    * 
    * @param info
    *          the target shape
    * @param bounds
    *          the {@link RectF} object that stores the coordinates of the
    *          changed bounds
    * @param mode
    *          the tracker mode (MODE_MOVE, MODE_RESIZE_NW, MODE_RESIZE_NE,
    *          MODE_RESIZE_SW, or MODE_RESIZE_SE)
    * @param dx
    *          the distance moved on the x axis
    * @param dy
    *          the distance moved on the y axis
    */
   protected void calculateTrackerBounds
           (ShapeInfo info, RectF bounds, int mode, float dx, float dy) {
     // The size limit is in pixels at zoom 1, so it is multiplied by zoom here.
     float zoom = mNi.getZoom(mWriteView.getDocument());
     float dxPt = dx;
     float dyPt = dy;
     // The smallest size is one handle diameter on each axis.
     float ptHandleSize = handleRadius * 2;

     switch (mode) {
     // A move shifts all four edges by the same amount, with no limits.
     case MODE_MOVE:
       bounds.left += dxPt;
       bounds.top += dyPt;
       bounds.right += dxPt;
       bounds.bottom += dyPt;
       break;
     // The drag is first clamped to the smallest size, then to the largest. With right 200 and
     // handleRadius 10, left stops at 180 however far it is dragged.
     case MODE_RESIZE_NW:
       bounds.left = Math.min(bounds.left + dxPt, bounds.right - ptHandleSize);
       bounds.top = Math.min(bounds.top + dyPt, bounds.bottom - ptHandleSize);
       // At zoom 2 the width may reach twice mMaximumWidth.
       bounds.left = Math.max(bounds.left, bounds.right - mMaximumWidth * zoom);
       bounds.top = Math.max(bounds.top, bounds.bottom - mMaximumHeight * zoom);
       
       break;
     case MODE_RESIZE_NE:
       bounds.top = Math.min(bounds.top + dyPt, bounds.bottom - ptHandleSize);
       bounds.right = Math.max(bounds.right + dxPt, bounds.left + ptHandleSize);
       bounds.top = Math.max(bounds.top, bounds.bottom - mMaximumHeight * zoom);
       bounds.right = Math.min(bounds.right, bounds.left + mMaximumWidth * zoom);
       break;
     case MODE_RESIZE_SW:
       bounds.left = Math.min(bounds.left + dxPt, bounds.right - ptHandleSize);
       bounds.bottom = Math.max(bounds.bottom + dyPt, bounds.top + ptHandleSize);
       bounds.left = Math.max(bounds.left, bounds.right - mMaximumWidth * zoom);
       bounds.bottom = Math.min(bounds.bottom, bounds.top + mMaximumHeight * zoom);
       break;
     case MODE_RESIZE_SE:
       bounds.right = Math.max(bounds.right + dxPt, bounds.left + ptHandleSize);
       bounds.bottom = Math.max(bounds.bottom + dyPt, bounds.top + ptHandleSize);
       bounds.right = Math.min(bounds.right, bounds.left + mMaximumWidth * zoom);
       bounds.bottom = Math.min(bounds.bottom, bounds.top + mMaximumHeight * zoom);
       break;
     }
   }
   
   /**
    * Only the accessors and onDown touch this flag.
    */
   public boolean isDeleteMode() {
  	 return isDeleteMode;
   }

	public void setDeleteMode(boolean deleteMode) {
		this.isDeleteMode = deleteMode;
	}


	/*
    * (non-Javadoc)
    * 
    * @see
    * com.tf.thinkdroid.common.widget.track.HandleTracker#setTarget(java.lang.Object)
    */
   @Override
   public void setTarget(Object anchor) {
     // An anchor that is not a ShapeInfo throws ClassCastException.
     setTarget((ShapeInfo) anchor);
   }

   public void setTarget(ShapeInfo target) {
     // Both current and old flips start from the target, so a new selection begins unflipped
     // relative to its shape.
     mFlipH = target.mFlipH;
     mFlipV = target.mFlipV;
     mOldFlipH = target.mFlipH;
     mOldFlipV = target.mFlipV;
     
     // Flips are set before the base tracker takes the target.
     super.setTarget(target);
   }
}
