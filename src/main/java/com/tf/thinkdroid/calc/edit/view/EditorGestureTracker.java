/*
 * Tracks touch gestures on selected shapes in the editor's book view. Gesture callbacks are passed
 * to the superclass with the source event stored by handleTouch, not with the event the detector
 * hands in. handleTouch must therefore run first: it records touchEvent and currentEvent before
 * the superclass onTouch dispatches the callbacks. When mode is 1, computeDelta turns a start/end
 * pair into a move offset; it corrects for the finger crossing the frozen-pane split, using the
 * pointerEvents pair, and clamps against selectionBounds. refreshTrackers rebuilds selectionBounds
 * as the union of every tracked shape's bounds, shifted by the scroll offset of the active pane.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ViewportState;
import com.tf.thinkdroid.common.widget.track.ShapeController;
import com.tf.thinkdroid.common.widget.track.TrackEntry;

import java.util.ArrayList;
import java.util.Iterator;

public final class EditorGestureTracker extends ShapeSelectionTracker
{
    public EditorGestureTracker(CalcEditorActivity activity, ShapeController shapeController,
                                int mode) {
        super(activity, shapeController, mode);

        // layout is captured once here and used by refreshTrackers, while computeDelta reads
        // viewModel again from the editor on each call.
        bookView = activity.getEditorBookView();
        layout = bookView.viewModel;
        // Slot 0 holds the event seen by onDown and slot 1 the latest event; computeDelta compares
        // the two to detect a drag crossing the split.
        pointerEvents = new MotionEvent[2];
        // Starts selectionBounds empty, so the union in refreshTrackers begins from nothing.
        resetSelectionBounds();
    }

    /**
     * Refreshes slot 1 from currentEvent on every call, so it always holds the event from the
     * latest handleTouch.
     */
    public final MotionEvent[] getPointerEvents()
    {
        pointerEvents[1] = currentEvent;
        return pointerEvents;
    }

    /**
     * Both events are stored before delegating because the overridden callbacks below forward
     * touchEvent, not their own argument. They only see the right event when dispatched from
     * within this call.
     */
    public final boolean handleTouch(View view, MotionEvent event, MotionEvent sourceEvent)
    {
        touchEvent = sourceEvent;
        currentEvent = event;
        return super.onTouch(view, event);
    }

    // delegates to the tracker of the active pane
    @Override
    public final int getTargetMode(MotionEvent e1)
    {
        // Casts the active pane's tracker to ShapeSelectionTracker and lets it decide the mode for
        // this event.
        return ((ShapeSelectionTracker) bookView.getActivePane().getTracker()).updateTargetMode(e1);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                  float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Like the other overrides below, ignores the argument and forwards the source event saved by
     * handleTouch.
     */
    @Override
    public final boolean onDoubleTapEvent(MotionEvent event)
    {
        return super.onDoubleTapEvent(touchEvent);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event)
    {
        return super.onSingleTapConfirmed(touchEvent);
    }

    @Override
    public final boolean onPointerUp(MotionEvent event)
    {
        return super.onPointerUp(touchEvent);
    }

    @Override
    public final boolean onPointerDown(MotionEvent event)
    {
        return super.onPointerDown(touchEvent);
    }

    @Override
    public final boolean onUp(MotionEvent event)
    {
        return super.onUp(touchEvent);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event)
    {
        return super.onSingleTapUp(touchEvent);
    }

    @Override
    public final void onLongPress(MotionEvent event)
    {
        super.onLongPress(touchEvent);
    }

    /**
     * The superclass sees the source event, but slot 0 records the event passed in, so computeDelta
     * measures in the same coordinates as currentEvent.
     */
    @Override
    public final boolean onDown(MotionEvent event)
    {
        boolean handled = super.onDown(touchEvent);
        pointerEvents[0] = event;
        return handled;
    }

    @Override
    public final void computeDelta(MotionEvent start, MotionEvent end)
    {
        deltaX = end.getX() - start.getX();
        deltaY = end.getY() - start.getY();
        if (mode != 1) {
            return;
        }
        SheetView sheetview = editor.getEditorBookViewForEdit().getActivePane();
        ViewportState layout = editor.getEditorBookViewForEdit().viewModel;
        // freezeLeft and freezeTop are slot 0 of the scroll arrays; they set how far past the
        // origin the selection may be dragged.
        int freezeLeft = layout.horizontalScroll[0];
        int freezeTop = layout.verticalScroll[0];
        int viewportRight = bookView.getWidth() - bookView.getRowHeaderWidth();
        int viewportBottom = layout.freezeY;
        int dx = 0;
        int dy = 0;
        boolean horizontalDrag = false;
        boolean verticalDrag = false;
        MotionEvent pointerEvents[] = getPointerEvents();
        MotionEvent prevEvent = pointerEvents[0];
        MotionEvent currEvent = pointerEvents[1];
        float prevX = prevEvent.getX();
        float prevY = prevEvent.getY();
        float currX = currEvent.getX();
        float currY = currEvent.getY();

        // The split's x position is mirrored for right-to-left books. For example, width 800,
        // header 40 and freezeX 200 put the split at 560.
        int viewportLeft = layout.freezeX;
        if (sheetview.getBook().isRightToLeft()) {
            viewportLeft = bookView.getWidth() - bookView.getRowHeaderWidth() - viewportLeft;
        }

        // compensate for the scroll difference between panes when the drag crosses the split
        if (prevX < viewportLeft && currX > viewportLeft) {
            horizontalDrag = true;
            dx = layout.horizontalScroll[1] - layout.freezeX - layout.horizontalScroll[0];
        }
        else if (prevX > viewportLeft && currX < viewportLeft) {
            horizontalDrag = true;
            dx = -(layout.horizontalScroll[1] - layout.freezeX - layout.horizontalScroll[0]);
        }
        // The same gap rule applies vertically, with freezeY as the split line.
        if (prevY < viewportBottom && currY > viewportBottom) {
            dy = layout.verticalScroll[1] - viewportBottom - layout.verticalScroll[0];
        }
        else if (prevY > viewportBottom && currY < viewportBottom) {
            verticalDrag = true;
            dy = -(layout.verticalScroll[1] - viewportBottom - layout.verticalScroll[0]);
        }

        // dx and dy already carry the crossing direction, so both branches add them unchanged.
        if (prevX < viewportLeft && currX > viewportLeft) {
            deltaX += dx;
        }
        else if (prevX > viewportLeft && currX < viewportLeft) {
            deltaX += dx;
        }
        if (prevY < viewportBottom && currY > viewportBottom) {
            deltaY += dy;
        }
        else if (prevY > viewportBottom && currY < viewportBottom) {
            deltaY += dy;
        }

        // Unclamped, adding -dx cancels the split compensation added above and leaves the raw
        // finger delta. Clamped, deltaX is reset so the right edge stops at viewportRight +
        // freezeLeft, and dx is subtracted only if the drag crossed the split.
        if (sheetview.getBook().isRightToLeft()) {
            float x = selectionBounds.right + deltaX;
            if (x > viewportRight && viewportRight + freezeLeft - x < 0) {
                deltaX = viewportRight + freezeLeft - selectionBounds.right;
                if (horizontalDrag) {
                    deltaX += -dx;
                }
            }
            else {
                deltaX += -dx;
            }
        }
        else {
            // Clamps the left edge at -freezeLeft. For example, left 50, delta -120 and freezeLeft
            // 20 give x=-70; -50 is below 0, so deltaX becomes -50-20 = -70.
            float x = selectionBounds.left + deltaX;
            if (x < 0 && x + freezeLeft < 0) {
                deltaX = -selectionBounds.left - freezeLeft;
                if (horizontalDrag) {
                    deltaX += -dx;
                }
            }
            else {
                deltaX += -dx;
            }
        }
        // The vertical clamp stops the top at -freezeTop. When the clamp applies and verticalDrag
        // is unset, it returns at once with the clamped value and skips the -dy term.
        float y = selectionBounds.top + deltaY;
        if (y < 0 && y + freezeTop < 0) {
            deltaY = -selectionBounds.top - freezeTop;
            if (!verticalDrag) {
                return;
            }
        }
        deltaY += -dy;
    }

    /**
     * An empty RectF makes the first union call take the first shape's rectangle outright.
     */
    private void resetSelectionBounds() {
        selectionBounds = new RectF();
    }

    /**
     * True exactly when mode is one of 1 through 6.
     */
    public final boolean isDragActive() {
        return mode == 1 || isTopRight() || isTopLeft() || isBottomRight() || isBottomLeft() || mode == 6;
    }

    public final boolean isTopLeft() {
        return mode == 2;
    }

    public final boolean isTopRight() {
        return mode == 3;
    }

    public final boolean isBottomLeft() {
        return mode == 4;
    }

    public final boolean isBottomRight() {
        return mode == 5;
    }

    @Override
    public final void refreshTrackers(ShapeList sc)
    {
        super.refreshTrackers(sc);
        resetSelectionBounds();
        // Assumes trackerInfos is an ArrayList; the superclass call above has just refreshed it.
        Iterator<TrackEntry> iterator = ((ArrayList<TrackEntry>) trackerInfos).iterator();
        while (iterator.hasNext()) {
            TrackEntry trackentry = iterator.next();
            RectF rectf = trackentry.bounds;
            // i and j are the horizontal and vertical scroll gaps between panes, the same formula
            // computeDelta uses for dx.
            int i = layout.horizontalScroll[1] - layout.freezeX - layout.horizontalScroll[0];
            int j = layout.verticalScroll[1] - layout.freezeY - layout.verticalScroll[0];
            // The transform is applied to a copy, so the entry's own bounds are not changed.
            Matrix matrix = computeItemMatrix(trackentry);
            if (matrix != null) {
                rectf = new RectF(rectf.left, rectf.top, rectf.right, rectf.bottom);
                matrix.mapRect(rectf);
            }
            // Pane 0 is added as is, pane 1 is shifted by i in x, pane 2 by j in y, and pane 3 by
            // both. Any other index adds nothing. For example, left-to-right with i=300, a pane-1
            // rect at left 10 adds from 310.
            if (bookView.getWorkbook().isRightToLeft())
            {
                switch (bookView.getActivePane().getIndex())
                {
                default:
                    break;

                case 0:
                    selectionBounds.union(rectf);
                    break;

                case 1:
                    // In right-to-left books the x shift is subtracted rather than added.
                    selectionBounds.union(rectf.left - (float)i, rectf.top, rectf.right - (float)i, rectf.bottom);
                    break;

                case 2:
                    selectionBounds.union(rectf.left, rectf.top + (float)j, rectf.right, rectf.bottom + (float)j);
                    break;

                case 3:
                    selectionBounds.union(rectf.left - (float)i, rectf.top + (float)j, rectf.right - (float)i, rectf.bottom + (float)j);
                    break;
                }
            }
            else
            {
                switch (bookView.getActivePane().getIndex())
                {
                default:
                    break;

                case 0:
                    selectionBounds.union(rectf);
                    break;

                case 1:
                    selectionBounds.union(rectf.left + (float)i, rectf.top, (float)i + rectf.right, rectf.bottom);
                    break;

                case 2:
                    selectionBounds.union(rectf.left, rectf.top + (float)j, rectf.right, rectf.bottom + (float)j);
                    break;

                case 3:
                    selectionBounds.union(rectf.left + (float)i, rectf.top + (float)j, (float)i + rectf.right, rectf.bottom + (float)j);
                    break;

                }
            }
        }
    }

    /**
     * Union of all tracked shapes in shared coordinates; computeDelta clamps against its left,
     * right and top edges.
     */
    public RectF selectionBounds;
    public MotionEvent pointerEvents[];
    public MotionEvent touchEvent;
    public MotionEvent currentEvent;
    public ViewportState layout;
    public EditorBookView bookView;

    @Override
    public final void updateTracker(Object objdata) {
        // objdata must be a ShapeList; any other type throws ClassCastException.
        refreshTrackers((ShapeList) objdata);
    }
}
