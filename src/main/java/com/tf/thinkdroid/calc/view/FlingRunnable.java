package com.tf.thinkdroid.calc.view;

import java.awt.Point;
import android.widget.Scroller;

import com.tf.cvcalc.doc.SheetModel;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

/**
 * A class to handle fling event.
 */
public final class FlingRunnable implements Runnable {

    final ViewportState owner;

    /** Time at which the last fling finished */
    long lastFlingTime = 0;

    /** Last x position of the scroller */
    int lastX;

    /** Last y position of the scroller */
    int lastY;

    /** Whether the fling animation is cancelled or not */
    boolean cancelled = false;

    /** The scroller for the fling animation */
    Scroller scroller;

    Object target;

    /**
     * The Constructor
     *
     * @param owner the viewport state that owns this runnable
     */
    FlingRunnable(ViewportState owner) {
        this.owner = owner;
        if (this.owner.bookView != null) {
            scroller = new Scroller(this.owner.bookView.getContext());
        }
    }

    /**
     * Returns whether the fling is possible in the specified direction.
     *
     * @param xVelocity  fling velocity x
     * @param yVelocity  fling velocity y
     * @return  whether the fling is possible in the specified direction
     */
    public final boolean canFling(float xVelocity, float yVelocity) {
        SheetModel worksheet = owner.bookView.getBook().getActiveSheet();
        DrawContext drawContext = owner.bookView.renderer.drawContext;

        // Only flings along one axis toward the start are refused at the edge; diagonal flings are
        // always allowed.
        if (xVelocity == 0 && yVelocity != 0) {
            if (yVelocity < 0) {
                // Under frozen panes, the first scrollable row is the freeze row, not row 0.
                int maxRow = worksheet.hasFreezePanes() ? worksheet.frozenRows : 0;
                // Do not fling when the first scrollable row is already at the top
                if (drawContext.topRow == maxRow && drawContext.topRowOffset == 0) {
                    return false;
                }
            }
        } else if (xVelocity != 0 && yVelocity == 0) {
            if (xVelocity < 0) {
                int maxCol = worksheet.hasFreezePanes() ? worksheet.frozenColumns : 0;
                if (drawContext.leftColumn == maxCol && drawContext.leftColumnOffset == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts a fling of the sheet at the velocities (pixels per second, positive toward the end of
     * the sheet), unless it is already at the edge it would fling toward; target is the source of
     * the "movedBy" events the fling sends. With a SurfaceView, a first zero move wakes the render
     * thread, which steps the fling each frame; else it steps on the UI thread.
     */
    public final void fling(Object target, float xVelocity, float yVelocity) {
        if (scroller == null || owner.bookView.renderer.drawContext == null || !canFling(xVelocity, yVelocity)) {
            return;
        }
        this.target = target;
        cancelled = false;
        lastX = 0;
        lastY = 0;
        scroller.fling(0, 0, (int) xVelocity, (int) yVelocity, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        if (((CalcViewerActivity) owner.bookView.getContext()).containsSurfaceView()) {
            owner.bookView.fireEvent(CVMutableEvent.create(target, "movedBy", null, new Point(0, 0)));
        } else {
            owner.bookView.post(this);
        }
    }

    /**
     * Returns whether the fling animation is running or not.
     *
     * @return whether the fling animation is running
     */
    public final boolean isScrolling() {
        return !scroller.isFinished();
    }

    /**
     * Stops the fling animation
     */
    public final void stop() {
        scroller.forceFinished(true);
        onFlingFinished();
    }

    /**
     * Runs the fling animation
     */
    @Override
    public final void run() {
        computeScroll();
        // While a SurfaceView is in use, the render thread drives frames, so the fling is not
        // reposted on the UI thread.
        if (!scroller.isFinished() && !((CalcViewerActivity) owner.bookView.getContext()).containsSurfaceView()) {
            owner.bookView.post(this);
        }
    }

    /**
     * The update method
     */
    public final void computeScroll() {
        Scroller scroller = this.scroller;
        scroller.computeScrollOffset();
        int newX = scroller.getCurrX();
        int newY = scroller.getCurrY();
        // Only the change since the last frame is sent as a move.
        int dx = newX - lastX;
        int dy = newY - lastY;

        // A frame with no movement sends nothing, but it still reports the end of the fling once
        // the scroller stops.
        if ( dx == 0 && dy == 0) {
            if ( this.scroller.isFinished()){
                onFlingFinished();
            }
            return;
        }

        try {
            // x counts as done when moving left with horizontalScroll[1] at the split (no scroll),
            // or when the final x is reached. On right-to-left sheets it never counts as done here.
            boolean xFlingFinished = (!owner.bookView.getBook().getActiveSheet().isRightToLeft()
                                    && (dx < 0 && owner.horizontalScroll[1] == owner.freezeX || scroller.getFinalX() == newX)) ?
                                    true : false;
            boolean yFlingFinished = (dy < 0 && owner.verticalScroll[1] == owner.freezeY || scroller.getFinalY() == newY) ?
                                    true : false;

            if (xFlingFinished && yFlingFinished) {  // No more fling
                stop();
            } else {
                CVMutableEvent event = CVMutableEvent.create(target, "movedBy", null, new Point(dx, dy));
                owner.bookView.fireEvent(event);
                event.recycle();
                lastX = newX;
                lastY = newY;
            }
        } catch (Exception e) {
            // the finished state is still checked below
        } finally {
            if ( this.scroller.isFinished()){
                onFlingFinished();
            }
        }
    }

    private void onFlingFinished() {
        CVMutableEvent event = CVMutableEvent.create(this, "flingFinished", null, null);
        owner.bookView.fireEvent(event);
        event.recycle();

        // A cancelled fling does not update lastFlingTime.
        if ( !cancelled ) {
            lastFlingTime = System.currentTimeMillis();
        }
    }
}
