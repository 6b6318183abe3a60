/*
 * Tracks the selected drawing shapes on an Android canvas: it keeps one TrackEntry per selected
 * shape, draws its frame or line handles, hit-tests touches against them, and moves, resizes or
 * rotates them while a scroll gesture runs. setTarget and selectShapeAt build the selection
 * through the ShapeController host, and refreshTrackers rebuilds trackerInfos from the host's
 * bounds and rotations. setMode snapshots trackerInfos into startInfos when a mode begins;
 * onScroll computes fresh geometry from that snapshot plus the total drag delta. onUp compares
 * snapshot and live trackers, hands any change to the host, then returns to MODE_NONE. Scrolling
 * and commit compare entries by index, so both lists must follow the target's shape order.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.common.util.TransformPool;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * Handle tracker for shapes; it relies on the inherited mode field, handleRadius, trackerPaint,
 * handle bitmap, frame drawing and frame hit-testing from HandleTracker.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShapeTracker extends HandleTracker {
    /**
     * When true and forceSingleSelect is false, taps add or remove shapes instead of replacing the
     * selection; a tap on empty space in this mode turns it off and clears the selection.
     */
    public boolean dragMode;

    // index of the tracker hit by the last getTargetMode call, -1 if none
    protected int activeIndex;
    /**
     * Primary shape of the selection: set whenever the target holds exactly one shape and cleared
     * with a null target; a single-shape line tracker only enters MODE_MOVE when the touched shape
     * is this one.
     */
    protected IShape focusedShape;
    /**
     * Live per-shape tracker state, in target order; onScroll replaces entries' bounds and
     * rotations, and refreshTrackers rebuilds the list from the host.
     */
    protected ArrayList trackerInfos;
    // tracker state captured when the current mode began
    protected ArrayList startInfos = new ArrayList();
    /**
     * Shape under the second pointer, kept only if it belongs to a multi-shape selection;
     * setTarget also stores a drag-mode deselected shape here and may move focus to it.
     */
    protected IShape pointerShape;
    /**
     * Total offset from the gesture's first event to the current one, written by computeDelta, not
     * the per-event scroll distance.
     */
    protected float deltaX = 0f;
    protected float deltaY = 0f;
    /**
     * True while a move drag stays under 20 pixels on both axes from its start event; cleared when
     * selectShapeAt switches into mode 8.
     */
    protected boolean smallMove = false;

    /**
     * When true, setTarget ignores dragMode and takes the single-selection path; the first
     * single-selection hit resets it.
     */
    protected boolean forceSingleSelect = false;

    /**
     * Supplies hit testing, shape bounds, rotations and rotatability, and receives committed
     * rotation and bounds changes from onUp.
     */
    protected final ShapeController host;

    public Context context;

    @Override
    public void setTarget(final Object target) {
        setTargetShapes((ShapeList) target);
    }

    @Override
    public void updateTracker(final Object target) {
        refreshTrackers((ShapeList) target);
    }

    /**
     * The superclass starts with a null target; trackerInfos stays empty until refreshTrackers
     * fills it.
     */
    public ShapeTracker(final Context contxt, final ShapeController host, final int handleLength) {
        super(contxt, null, handleLength);
        trackerInfos = new ArrayList();
        context = contxt;
        this.host = host;
    }

    /**
     * During an active gesture other than mode 8, a touch away from the focused shape switches to
     * mode 8, so the following setTarget call toggles that shape in a multi-selection rather than
     * replacing the selection.
     */
    public void selectShapeAt(final MotionEvent event, final float curX, final float curY) {

        // Compares by reference the host's hit result with focusedShape; setMode here also
        // snapshots the trackers into startInfos.
        if (getMode() != MODE_NONE && getMode() != 8 && focusedShape != host.findShapeAt(curX, curY)) {
            smallMove = false;
            setMode(8, event);
        }
        setTarget(curX, curY);

        // With no focused shape left, the mode resets, which also replaces startInfos with one
        // empty entry.
        if (focusedShape == null) {
            setMode(MODE_NONE, null);
        }

        // A mode of MODE_NONE here means no gesture is running, so the touch opens the context
        // menu.
        if (getMode() == MODE_NONE) {
            showContextMenu(event);
        }
    }

    @Override
    public void setTarget(final float curX, final float curY) {
        ShapeList target = new ShapeRange();
        final IShape hitShape = (IShape) host.findShapeAt(curX, curY);

        if (getMode() == 8 || (dragMode && !forceSingleSelect)) { // find Current Target or add shape

            boolean notFound = true;
            // group is a second copy so the loop can remove shapes from target without disturbing
            // its own iteration.
            final ShapeList group = new ShapeRange();
            final ShapeList previousTarget = (ShapeList) getTarget();

            if (previousTarget != null) {
                for (int index = 0; index < previousTarget.getShapeCount(); index++) {
                    target.addShape(previousTarget.getShape(index));
                    group.addShape(previousTarget.getShape(index));
                }

                for (int index = 0; index < group.getShapeCount(); index++) {
                    final IShape currentShape = group.getShape(index);

                    // A hit on an already selected shape removes it, except outside drag mode when
                    // it is the focused shape: then focus moves to pointerShape and the selection
                    // is kept.
                    if (currentShape.equals(hitShape)) {
                        if (dragMode) {
                            target.removeShape(currentShape);
                            pointerShape = hitShape;
                            notFound = false;
                        } else if (hitShape.equals(focusedShape)) {
                            focusedShape = pointerShape;
                            notFound = false;
                        } else {
                            target.removeShape(currentShape);
                            notFound = false;
                        }
                    }
                }
            }

            // A hit not in the old selection is appended; for example, old {A, B}: tapping C gives
            // {A, B, C}, while tapping an unfocused B outside drag mode gives {A}.
            if (notFound && hitShape != null ) {
                target.addShape(hitShape);
            }
        } else if (hitShape != null) {
            forceSingleSelect = false;
            focusedShape = hitShape;
            target.addShape(hitShape);
        }

        // An empty range, or a miss in multi-select mode, clears the target.
        if (target.getShapeCount() <= 0) {
            target = null;
        }

        // In drag mode a tap on empty space ends drag mode and clears the selection even when
        // target still holds shapes.
        if (dragMode && hitShape == null) {
            dragMode = false;
            target = null;
        }

        // setTargetShapes also sets focusedShape when exactly one shape remains, and clears it
        // when target is null.
        setTargetShapes(target);
    }

    @Override
    public void draw(final Canvas canvas) {

        final ShapeList target = (ShapeList) getTarget();

        if (target != null && trackerInfos != null && trackerInfos.size() > 0) {

            for (int index = 0; index < trackerInfos.size(); index++) {
                final TrackEntry tracker = (TrackEntry) trackerInfos.get(index);

                if (tracker.isLine) {
                    final RectF bounds = tracker.bounds;
                    final float angle = tracker.rotation;
                    final boolean xFlip = tracker.flipH;
                    final boolean yFlip = tracker.flipV;

                    // The flip flags choose which corners are the endpoints: bounds
                    // (10,20)-(50,80) with only flipH set gives a segment from (50,20) to (10,80).
                    final float x1 = (xFlip ? bounds.right : bounds.left);
                    final float x2 = (xFlip ? bounds.left : bounds.right);
                    final float y1 = (yFlip ? bounds.bottom : bounds.top);
                    final float y2 = (yFlip ? bounds.top : bounds.bottom);
                    final int size = handleRadius;
                    final Paint paint = trackerPaint;

                    // save and restore confine the rotation about the segment's midpoint to this
                    // tracker, so later trackers draw unrotated.
                    canvas.save();
                    canvas.rotate(angle, 0.5f * (x1 + x2), 0.5f * (y1 + y2));

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(-16756153);

                    canvas.drawLine(x1, y1, x2, y2, paint);

                    paint.setFilterBitmap(true);

                    // Each handle bitmap is drawn with its top-left corner handleRadius up and
                    // left of its endpoint.
                    canvas.drawBitmap(HANDLER_RESIZE_IMG, x1 - size, y1 - size, paint);
                    canvas.drawBitmap(HANDLER_RESIZE_IMG, x2 - size, y2 - size, paint);

                    canvas.restore();
                } else {
                    draw(canvas, tracker.bounds, tracker.rotation, tracker.rotatable);
                }
            }
        }
    }

    @Override
    public int getTargetMode(final MotionEvent event) {
        int mode = MODE_NONE;
        activeIndex = -1;
        final ShapeList target = (ShapeList) getTarget();

        if (target == null || trackerInfos == null || trackerInfos.size() <= 0) {
            return mode;
        }

        for (int index = 0; index < trackerInfos.size(); index++) {
            final TrackEntry tracker = (TrackEntry) trackerInfos.get(index);
            final RectF bounds = tracker.bounds;
            final float angle = tracker.rotation;
            final boolean changeable = tracker.rotatable;

            if (tracker.isLine) {
                final float lineXRadius = 0.5f;
                final float lineYRadius = 0.5f;
                final boolean xFlip = tracker.flipH;
                final boolean yFlip = tracker.flipV;
                final float left = bounds.left;
                final float top = bounds.top;
                final float right = bounds.right;
                final float bottom = bounds.bottom;
                // A touch counts as hitting an endpoint when it lies within twice handleRadius of
                // it on both axes.
                final float radius = handleRadius * 2;

                float x = (left + right) * lineXRadius;
                float y = (top + bottom) * lineYRadius;
                final float eventX = event.getX();
                final float eventY = event.getY();

                float rotateX = eventX;
                float rotateY = eventY;

                // The touch point is rotated by the negative angle about the bounds centre into
                // the line's unrotated frame, so the endpoint tests can use the axis-aligned
                // bounds.
                if (angle != 0) {
                    final float[] rotatePoints = new float[] { eventX, eventY };
                    final Matrix matrix = new Matrix();
                    matrix.setRotate(-angle, x, y);
                    matrix.mapPoints(rotatePoints);
                    rotateX = rotatePoints[0];
                    rotateY = rotatePoints[1];
                }

                // Exactly one flip puts the endpoints at the SW and NE corners, otherwise at NW
                // and SE, matching the segment drawn in draw.
                if (xFlip ^ yFlip) {
                    if (Math.abs(rotateY - bottom) < radius && Math.abs(rotateX - left) < radius) {
                        mode = MODE_RESIZE_SW;
                    } else if (Math.abs(rotateY - top) < radius && Math.abs(rotateX - right) < radius) {
                        mode = MODE_RESIZE_NE;
                    }
                } else {
                    if (Math.abs(rotateY - bottom) < radius && Math.abs(rotateX - right) < radius) {
                        mode = MODE_RESIZE_SE;
                    } else if (Math.abs(rotateY - top) < radius && Math.abs(rotateX - left) < radius) {
                        mode = MODE_RESIZE_NW;
                    }
                }

                // Away from the endpoints, a single selection moves only when the touch is on the
                // focused shape; a multi-selection moves when the host finds any shape there.
                if (mode == MODE_NONE) {
                    final IShape hitedShape = (IShape) host.findShapeAt(event.getX(), event.getY());

                    if (target.getShapeCount() == 1) {
                        if (hitedShape == focusedShape) {
                            mode = MODE_MOVE;
                        }
                    } else if (hitedShape != null) {
                        mode = MODE_MOVE;
                    }
                }
            } else {
                mode = getTargetMode(event, bounds, angle, changeable);
            }

            // Other modes, such as those the inherited hit test may return, do not end the search.
            if (mode == MODE_RESIZE_SE || mode == MODE_RESIZE_SW || mode == MODE_RESIZE_NE || mode == MODE_RESIZE_NW || mode == MODE_ROTATE || mode == MODE_MOVE) {
                activeIndex = index;
                break;
            }
        }
        return mode;
    }

    @Override
    public void setMode(final int mode, final MotionEvent event) {
        if (mode != this.mode) {
            startInfos.clear();
            // MODE_NONE stores a single empty tracker, so after a finished gesture startInfos no
            // longer lines up with trackerInfos.
            if (mode == MODE_NONE) {
                final TrackEntry tracker = new TrackEntry();
                final RectF r = new RectF();
                r.setEmpty();

                tracker.bounds = r;
                tracker.rotation = 0f;
                startInfos.add(tracker);
            } else {
                for (int index = 0; index < trackerInfos.size(); index++) {
                    final TrackEntry tracker = new TrackEntry();
                    tracker.bounds = ((TrackEntry) trackerInfos.get(index)).bounds;
                    tracker.rotation = ((TrackEntry) trackerInfos.get(index)).rotation;
                    tracker.isLine = ((TrackEntry) trackerInfos.get(index)).isLine;
                    tracker.flipH = ((TrackEntry) trackerInfos.get(index)).flipH;
                    tracker.flipV = ((TrackEntry) trackerInfos.get(index)).flipV;
                    startInfos.add(tracker);
                }
            }
            this.mode = mode;
        }
    }

    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        boolean result = false;
        if (mode != 8) {
            if (mode != MODE_NONE) {
                if ((ShapeList) getTarget() != null) {
                    if (trackerInfos.size() == startInfos.size()) {
                        if (mode == MODE_ROTATE && activeIndex != -1) {
                            final TrackEntry tracker = (TrackEntry) startInfos.get(activeIndex);
                            final float endX = e2.getX();
                            final float endY = e2.getY();
                            final float centerX = tracker.bounds.centerX();
                            final float centerY = tracker.bounds.centerY();
                            // Pointer angle around the active tracker's start centre, in degrees
                            // from -180 to 180 as atan2 gives it.
                            float angle = (float) (Math.atan2(endY - centerY, endX - centerX) * 180.0 / Math.PI);
                            final float startAngle = tracker.rotation;
                            for (int index = 0; index < trackerInfos.size(); index++) {
                                if (((TrackEntry) trackerInfos.get(index)).rotatable) {
                                    // Shifts the angle by 90 degrees into 0 to 360 so a pointer
                                    // straight above the centre gives 0: atan2 there is -90, and
                                    // (450 - 90) % 360 = 0; a pointer to the right gives 90.
                                    final float is = ((450 + angle) % 360);
                                    // Each rotatable tracker keeps its start offset from the
                                    // active one: start 50, active start 30 and pointer angle 100
                                    // give 120.
                                    float idffAngle = (((TrackEntry) startInfos.get(index)).rotation - startAngle + is) % 360;
                                    ((TrackEntry) trackerInfos.get(index)).rotation = idffAngle;
                                }
                            }
                        } else {

                            // compute the drag delta
                            computeDelta(e1, e2);

                            if (mode == MODE_MOVE) {
                                // smallMove is measured from the gesture's first event, not from
                                // the previous scroll event.
                                final int mdx = Math.abs((int) (e1.getX() - e2.getX()));
                                final int mdy = Math.abs((int) (e1.getY() - e2.getY()));

                                if (mdx < 20 && mdy < 20) {
                                    smallMove = true;
                                } else {
                                    smallMove = false;
                                }

                                // Every tracker shifts by the same total delta from its snapshot,
                                // and a new RectF keeps the snapshot rectangle unchanged.
                                for (int index = 0; index < trackerInfos.size(); index++) {
                                    final RectF r = ((TrackEntry) startInfos.get(index)).bounds;
                                    final float l = r.left;
                                    final float t = r.top;
                                    float right = r.right;
                                    float b = r.bottom;
                                    final float left = l + deltaX;
                                    final float top = t + deltaY;
                                    right += deltaX;
                                    b += deltaY;

                                    final RectF f = new RectF();
                                    f.set(left, top, right, b);
                                    ((TrackEntry) trackerInfos.get(index)).bounds = f;
                                }
                            } else {
                                // resize
                                if (activeIndex != -1) {
                                    final TrackEntry tracker = (TrackEntry) startInfos.get(activeIndex);
                                    final RectF r = tracker.bounds;
                                    final float angle = tracker.rotation;

                                    // For a rotated tracker the screen delta is moved into its
                                    // unrotated frame by mapping the start point and start plus
                                    // delta through the inverse rotation about the start centre;
                                    // at 90 degrees a delta of (0,10) becomes (10,0). If inversion
                                    // fails the screen delta is used as is.
                                    float newpx = deltaX;
                                    float newpy = deltaY;
                                    if (angle != 0) {
                                        try {
                                            AffineTransform m_r = AffineTransform.getRotateInstance(Math.toRadians(angle), r.centerX(), r.centerY()).createInverse();
                                            Point2D.Float p0 = new Point2D.Float(e1.getX(), e1.getY());
                                            Point2D.Float p1 = new Point2D.Float(e1.getX() + deltaX, e1.getY() + deltaY);
                                            m_r.transform(p0, p0);
                                            m_r.transform(p1, p1);
                                            newpx = p1.x - p0.x;
                                            newpy = p1.y - p0.y;
                                        } catch (final NoninvertibleTransformException ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // Line trackers resize alone: only the two edges named by the
                                    // handle move, with no minimum size.
                                    if (tracker.isLine) {
                                        final TrackEntry t = (TrackEntry) startInfos.get(activeIndex);
                                        final RectF rl = t.bounds;
                                        float l = rl.left;
                                        float top = rl.top;
                                        float right = rl.right;
                                        float bottom = rl.bottom;

                                        switch (mode) {
                                            case MODE_RESIZE_NW: // NW Resize
                                                l += newpx;
                                                top += newpy;
                                                break;
                                            case MODE_RESIZE_NE: // NE Resize
                                                top += newpy;
                                                right += newpx;
                                                break;
                                            case MODE_RESIZE_SW: // SW Resize
                                                l += newpx;
                                                bottom += newpy;
                                                break;
                                            case MODE_RESIZE_SE: // SE Resize
                                                right += newpx;
                                                bottom += newpy;
                                                break;
                                        }

                                        final TrackEntry ds = (TrackEntry) trackerInfos.get(activeIndex);
                                        // Dragging an endpoint past the other one toggles the
                                        // matching flip flag relative to the snapshot and swaps
                                        // the edges so bounds stay ordered: left 10, right 50 and
                                        // an NW drag of +60 give bounds 50 to 70 with flipH
                                        // toggled.
                                        if (l > right) {
                                            ds.flipH = !t.flipH;
                                            final float temp = l;
                                            l = right;
                                            right = temp;
                                        } else {
                                            ds.flipH = t.flipH;
                                        }

                                        if (top > bottom) {
                                            ds.flipV = !t.flipV;
                                            final float temp = top;
                                            top = bottom;
                                            bottom = temp;
                                        } else {
                                            ds.flipV = t.flipV;
                                        }

                                        // The resized rectangle is rotated about the old centre,
                                        // then re-centred on the centre of that result and
                                        // unrotated, so rotating it about its own centre lands
                                        // where the resized shape sits on screen; its width and
                                        // height are kept.
                                        if (angle != 0) {
                                            try {
                                                final Rectangle2D rect = new Rectangle2D.Float(l, top, right - l, bottom - top);
                                                final AffineTransform aM = AffineTransform.getRotateInstance(Math.toRadians(angle), rl.centerX(), rl.centerY());
                                                GeneralPath path = TransformPool.obtain(rect);
                                                path.transform(aM);
                                                Rectangle2D bound = path.getBounds2D();

                                                final AffineTransform bM = AffineTransform.getRotateInstance(Math.toRadians(angle),
                                                        bound.getCenterX(), bound.getCenterY());
                                                path.transform(bM.createInverse());
                                                bound = path.getBounds2D();

                                                l = (float) bound.getX();
                                                top = (float) bound.getY();
                                                right = (float) (l + rect.getWidth());
                                                bottom = (float) (top + rect.getHeight());

                                                TransformPool.release(path);
                                            } catch (final NoninvertibleTransformException ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        final RectF f = new RectF();
                                        f.set(l, top, right, bottom);
                                        ds.bounds = f;
                                    } else {
                                        // Other trackers are all resized together from the active
                                        // tracker's change.
                                        resizeShapes(e1, newpx, newpy);
                                    }
                                }
                            }
                        }
                        // Any scroll that passes the checks above repaints and is reported as
                        // handled.
                        invalidateSelf();
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the total offset between the two events; callers pass the gesture's first event as
     * e1.
     */
    public void computeDelta(final MotionEvent e1, final MotionEvent e2) {
        deltaX = e2.getX() - e1.getX();
        deltaY = e2.getY() - e1.getY();
    }

    /**
     * Applies the resize drag to the active tracker with a minimum size of twice handleRadius,
     * turns its old and new bounds into RatioBounds, then resizes every non-line tracker from its
     * snapshot, either by the plain delta when the two ratio values for the dragged corner are
     * zero or by those ratios scaled to its own size.
     */
    private void resizeShapes(final MotionEvent event, float ddx, float ddy) { // Resize

        float radius = handleRadius;
        float radius2 = radius * 2.0f;

        final RectF rt = ((TrackEntry) startInfos.get(activeIndex)).bounds;
        float left = rt.left;
        float top = rt.top;
        float right = rt.right;
        float bottom = rt.bottom;

        switch (mode) {
            case MODE_RESIZE_NW:// NW
                // Each dragged edge stops twice handleRadius short of the opposite edge: with
                // handleRadius 10, right 100 and left 10 dragged by +95, left becomes min(105, 80)
                // = 80.
                left = Math.min(left + ddx, right - radius2);
                top = Math.min(top + ddy, bottom - radius2);
                break;
            case MODE_RESIZE_NE:// NE
                top = Math.min(top + ddy, bottom - radius2);
                right = Math.max(right + ddx, left + radius2);
                break;
            case MODE_RESIZE_SW:// SW
                left = Math.min(left + ddx, right - radius2);
                bottom = Math.max(bottom + ddy, top + radius2);
                break;
            case MODE_RESIZE_SE:// SE
                right = Math.max(right + ddx, left + radius2);
                bottom = Math.max(bottom + ddy, top + radius2);
                break;
        }

        final RectF bb = new RectF();
        bb.set(left, top, right, bottom);

        final Rectangle2D.Float defaultBound = new Rectangle2D.Float(rt.left, rt.top, rt.right
                - rt.left, rt.bottom - rt.top);
        final Rectangle2D.Float resultBound = new Rectangle2D.Float(bb.left, bb.top,
                bb.right - bb.left, bb.bottom - bb.top);

        final RatioBounds ratio = ShapeUtils.computeRatioBounds(defaultBound, resultBound);

        for (int index = 0; index < trackerInfos.size(); index++) {
            final TrackEntry tracker = (TrackEntry) startInfos.get(index);
            if (!tracker.isLine) {
                final RectF r = tracker.bounds;
                float l = r.left;
                float t = r.top;
                float ri = r.right;
                float b = r.bottom;
                final float angle = tracker.rotation;

                // the rotated delta carries over to the following trackers
                if (angle != 0) {
                    // Rotation uses deltaX and deltaY, not the incoming values, turned into this
                    // tracker's own frame about its start centre.
                    try {
                        AffineTransform m_r = AffineTransform.getRotateInstance(Math.toRadians(angle), r.centerX(), r.centerY()).createInverse();
                        Point2D.Float p0 = new Point2D.Float(event.getX(), event.getY());
                        Point2D.Float p1 = new Point2D.Float(event.getX() + deltaX, event.getY() + deltaY);
                        m_r.transform(p0, p0);
                        m_r.transform(p1, p1);
                        ddx = p1.x - p0.x;
                        ddy = p1.y - p0.y;
                    } catch (final NoninvertibleTransformException ex) {
                        ex.printStackTrace();
                    }
                }

                switch (mode) {
                    case MODE_RESIZE_NW: // NW Resize
                        if (ratio.left == 0 && ratio.top == 0) {
                            l += ddx;
                            t += ddy;
                        } else {
                            // A ratio is a fraction of this tracker's own width or height added to
                            // its left or top edge: ratio.left 0.1 with width 200 moves left 20
                            // from the snapshot.
                            l = r.left + (float) ratio.left * (r.right - r.left);
                            t = r.top + (float) ratio.top * (r.bottom - r.top);
                        }
                        // The clamps keep the same minimum size as the active tracker, measured
                        // against the unmoved opposite edges.
                        l = Math.min(l, ri - radius2);
                        t = Math.min(t, b - radius2);
                        break;
                    case MODE_RESIZE_NE:// NE Resize
                        if (ratio.top == 0 && ratio.right == 0) {
                            t += ddy;
                            ri += ddx;
                        } else {
                            t = r.top + (float) ratio.top * (r.bottom - r.top);
                            // The right edge is measured from the left edge, so ratio.right 1.2
                            // with left 0 and width 100 gives 120.
                            ri = r.left + (float) ratio.right * (r.right - r.left);
                        }
                        t = Math.min(t, b - radius2);
                        ri = Math.max(ri, l + radius2);
                        break;
                    case MODE_RESIZE_SW:// SW Resize
                        if (ratio.left == 0 && ratio.bottom == 0) {
                            l += ddx;
                            b += ddy;
                        } else {
                            l = r.left + (float) ratio.left * (r.right - r.left);
                            b = r.top + (float) ratio.bottom * (r.bottom - r.top);
                        }
                        l = Math.min(l, ri - radius2);
                        b = Math.max(b, t + radius2);
                        break;
                    case MODE_RESIZE_SE:// SE Resize
                        if (ratio.right == 0 && ratio.bottom == 0) {
                            ri += ddx;
                            b += ddy;
                        } else {
                            ri = r.left + (float) ratio.right * (r.right - r.left);
                            b = r.top + (float) ratio.bottom * (r.bottom - r.top);
                        }
                        ri = Math.max(ri, l + radius2);
                        b = Math.max(b, t + radius2);
                        break;
                }

                // Rotate
                if (angle != 0) {
                    // Same re-centring as for line trackers, so a rotated shape's rectangle lines
                    // up with its rotated on-screen result.
                    try {
                        final Rectangle2D rect = new Rectangle2D.Float(l, t, ri - l, b - t);
                        final AffineTransform aM = AffineTransform.getRotateInstance(Math.toRadians(angle), r.centerX(), r.centerY());
                        GeneralPath path = TransformPool.obtain(rect);
                        path.transform(aM);
                        Rectangle2D bound = path.getBounds2D();

                        final AffineTransform bM = AffineTransform.getRotateInstance(Math.toRadians(angle),
                                bound.getCenterX(), bound.getCenterY());
                        path.transform(bM.createInverse());
                        bound = path.getBounds2D();

                        l = (float) bound.getX();
                        t = (float) bound.getY();
                        ri = (float) (l + rect.getWidth());
                        b = (float) (t + rect.getHeight());

                        TransformPool.release(path);
                    } catch (final NoninvertibleTransformException ex) {
                        ex.printStackTrace();
                    }
                }

                // Line trackers are skipped, so a multi-shape resize leaves their bounds as they
                // were.
                final RectF f = new RectF();
                f.set(l, t, ri, b);
                ((TrackEntry) trackerInfos.get(index)).bounds = f;
            }
        }
    }

    @Override
    public boolean onUp(final MotionEvent event) {

        boolean result = false;
        if (mode == MODE_ROTATE) {

            final ShapeList target = (ShapeList) getTarget();
            boolean changed = false;
            // The host receives the live lists themselves, so the commit must run before
            // refreshTrackers clears trackerInfos and setMode clears startInfos.
            final ArrayList oldList = startInfos;
            final ArrayList current = trackerInfos;

            // Commit happens only if the snapshot lines up with the trackers and some value really
            // changed; either way the mode goes back to MODE_NONE.
            if (oldList.size() == current.size()) {
                for (int index = 0; index < oldList.size(); index++) {
                    if (((TrackEntry) oldList.get(index)).rotation != ((TrackEntry) current.get(index)).rotation) {
                        changed = true;
                        break;
                    }
                }
            }

            if (changed) {
                host.applyShapeRotation(target, oldList, current);
                refreshTrackers(target);
            }

            setMode(MODE_NONE, event);
            result = true;
        }  else if (mode != MODE_NONE) {

            final ShapeList target = (ShapeList) getTarget();
            boolean changed = false;
            final ArrayList oldList = startInfos;
            final ArrayList current = trackerInfos;

            if (oldList.size() == current.size()) {
                for (int index = 0; index < oldList.size(); index++) {
                    // Exact float comparison: any edge difference counts as a change.
                    if (((TrackEntry) current.get(index)).bounds.left != ((TrackEntry) oldList.get(index)).bounds.left
                            || ((TrackEntry) current.get(index)).bounds.top != ((TrackEntry) oldList.get(index)).bounds.top
                            || ((TrackEntry) current.get(index)).bounds.right != ((TrackEntry) oldList.get(index)).bounds.right
                            || ((TrackEntry) current.get(index)).bounds.bottom != ((TrackEntry) oldList.get(index)).bounds.bottom) {
                        changed = true;
                        break;
                    }
                }
            }

            if (changed) {
                host.applyShapeBounds(target, oldList, current);
                refreshTrackers(target);
            }

            setMode(MODE_NONE, event);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onPointerDown(final MotionEvent event) {
        boolean result = false;
        if (getMode() != MODE_NONE && event.getPointerCount() == 2 && !dragMode) {

            final int index = event.getActionIndex();
            final float x = event.getX(index);
            final float y = event.getY(index);
            pointerShape = (IShape) host.findShapeAt(x, y);

            final ShapeList target = (ShapeList) getTarget();
            if (target != null) {
                boolean isContains = false;
                for (int s = 0; s < target.getShapeCount(); s++) {
                    final IShape tempShape = target.getShape(s);
                    // With a one-shape target the test never matches, so pointerShape is cleared.
                    if (target.getShapeCount() > 1 && tempShape.equals(pointerShape)) {
                        isContains = true;
                        break;
                    }
                }

                if (!isContains) {
                    pointerShape = null;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onPointerUp(final MotionEvent event) {
        boolean result = false;
        if (getMode() != MODE_NONE && event.getPointerCount() == 2 && !dragMode) {

            final int actionIndex = event.getActionIndex();
            final float endX = event.getX(actionIndex);
            final float endY = event.getY(actionIndex);

            selectShapeAt(event, endX, endY);

            result = true;
        }
        return result;
    }

    /**
     * A multi-shape target keeps the earlier focusedShape; one shape becomes the focus and null
     * clears it.
     */
    public void setTargetShapes(final ShapeList target) {
        super.setTarget(target);
        if (target != null) {
            if (target.getShapeCount() == 1) {
                focusedShape = target.getShape(0);
            }
        } else {
            focusedShape = null;
        }
    }

    /**
     * Rebuilds one tracker per shape in target order from the host, writing the host's
     * rotatability back to a shape whose own flag differs; a null or empty target leaves no
     * trackers.
     */
    public void refreshTrackers(final ShapeList target) {
        if (target != null && target.getShapeCount() > 0) {
            trackerInfos.clear();

            for (int index = 0; index < target.getShapeCount(); index++) {
                final IShape shape = target.getShape(index);
                RectF bounds;
                boolean changeable = false;
                float angle = 0;
                if (shape != null) {
                    bounds = host.getShapeBounds(shape);
                    angle = host.getShapeRotation(shape);
                    changeable = host.isRotatationChangeable(shape);

                    if (shape.isRotateOK() != changeable) {
                        shape.setRotateOK(changeable);
                    }
                } else {
                    bounds = null;
                }

                addTracker(shape, bounds, angle, changeable);
            }
        } else {
            trackerInfos.clear();
            // Repaints explicitly because no addTracker call does it on this path.
            invalidateSelf();
        }
    }

    /**
     * Copies bounds into a new RectF, with null giving an empty zero rectangle. Shape types 20 and
     * 32 become line trackers that are never rotatable, and flip flags come from the shape; each
     * call repaints.
     */
    protected final void addTracker(final IShape shape, final RectF bounds, final float angle, final boolean rotateOK) {

        final TrackEntry tracker = new TrackEntry();

        final RectF rect = new RectF();

        if (bounds == null) {
            rect.set(0, 0, 0, 0);
        } else {
            rect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }

        final int shapeType = shape.getShapeType();
        boolean resizeOnly = shapeType == 20 || shapeType == 32;

        tracker.bounds = rect;
        tracker.rotation = angle;
        tracker.rotatable = rotateOK && !resizeOnly;
        tracker.isLine = resizeOnly;
        tracker.flipH = shape.isFlipH();
        tracker.flipV = shape.isFlipV();

        trackerInfos.add(tracker);

        invalidateSelf();
    }

    @Override
    public void resetTracker() {
        setTargetShapes(null);
        setMode(MODE_NONE, null);
    }
}
