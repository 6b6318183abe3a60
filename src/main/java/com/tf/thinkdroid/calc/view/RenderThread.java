package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;

/**
 * A support thread for rendering SurfaceBookView.
 * This class runs the animation stuff like fling and scroll.
 */
final class RenderThread extends Thread {
    /** The worksheet view which this thread renders */
    final SurfaceBookView bookView;

    /** Whether the rendering is running or not */
    boolean running = false;

    /** Whether the rendering is paused or not */
    boolean paused = false;

    /** The current render job */
    Runnable renderJob;

    /** The SurfaceHolder instance. */
    SurfaceHolder holder;

    /**
     * The Constructor
     *
     * @param bookView  the worksheet SurfaceView
     * @param holder  the SurfaceHolder instance
     */
    public RenderThread(SurfaceBookView bookView, SurfaceHolder holder) {
        super();
        this.renderJob = new RenderJob(this);
        this.bookView = bookView;
        this.holder = holder;
    }

    /**
     * Sets the render thread's running state.
     *
     * @param running  whether the rendering is running or not
     */
    public final synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Sets the render thread's paused state.
     *
     * @param paused  whether the rendering is paused or not
     */
    public final synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Runs the render tasks.
     */
    @Override
    public final void run() {
        // running and paused are set under the thread's own monitor but read here without it.
        while (running) {
            // the view model of the sheet shown now (a new one for each sheet, none before a book)
            ViewportState vs = bookView.bookView.viewModel;
            if (paused) {
                synchronized (bookView.lock) {
                    try {
                        // A paused thread waits on the view's lock and needs a notify on that lock
                        // to resume.
                        bookView.lock.wait();
                    } catch (InterruptedException e) {
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                }
                continue;
            }
            bookView.waitForEvents();
            if (bookView.touchActive) {
                // assume animation is still running
                bookView.resetFpsCounter();
                // While a touch is active, the FPS counter is reset and the animation is marked as
                // still running.
                bookView.sendAnimationEnded(false);
            }
            bookView.processEvents();
            if (bookView.isReadyToDraw()) {
                ((CalcViewerActivity) bookView.getContext()).executeRenderingJob(renderJob);
            }
            if (bookView.pendingRunnables.size() > 0) {
                // The whole list is swapped for a new one after the jobs are queued, not cleared.
                ArrayList<Runnable> runnables = bookView.pendingRunnables;
                for (Runnable pendingRunnable : runnables) {
                    ((CalcViewerActivity) bookView.getContext()).executeRenderingJob(pendingRunnable);
                }
                bookView.pendingRunnables = new ArrayList<Runnable>();
            }
            bookView.handleRenderJobCompletion();
            if (vs != null && vs.isAnimating()) {
                vs.animator.computeScroll();
            }
        }
    }

    /**
     * Draws a frame of the book view onto the surface.
     */
    final class RenderJob implements Runnable {
        /** The thread which contains this object */
        final RenderThread thread;

        /**
         * The Constructor
         *
         * @param thread  The thread which contains this object
         */
        private RenderJob(RenderThread thread) {
            this.thread = thread;
        }

        /**
         * The redraw method
         */
        @Override
        public void run() {
            Canvas canvas = null;
            if (bookView.VERBOSE) {
                TFLog.debug(TFLog.Category.CALC, "View/refresh:" + System.currentTimeMillis());
            }
            try {
                // The loop returns on its first pass, so it acts as a single check.
                while (!running) {
                    if (bookView.VERBOSE) {
                        TFLog.debug(TFLog.Category.CALC, "View/interrupted");
                    }
                    return;
                }
                synchronized (bookView.lock) {
                    try {
                        // Waiting on the lock for refreshInterval caps how often frames are drawn;
                        // a notify wakes it early.
                        bookView.lock.wait(bookView.refreshInterval);
                    } catch (InterruptedException e) {
                        // continue with drawing
                    }
                }

                if (bookView.isSurfaceCreated) {
                    // lockCanvas may return null, and nothing is drawn in that case.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // The surface is cleared to transparent so the previous frame does not
                        // show through.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        bookView.drawFrame(canvas);
                        bookView.calcFps();
                    }
                }
            } finally {
                if (canvas != null) {
                    // Don't leave the Surface in an inconsistent state
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
