/*
 * Drives the native slideshow view through the slideshow lifecycle. start looks up the view,
 * attaches a PageMetrics adapter when the view has none, shows the slideshow controls and prepares
 * and lays out the slide. playSlide resumes rendering and fires the animation engine's begin
 * action. release stops the render threads, frees the engine holders and frame bitmaps and hides
 * the view. slideShowView is assigned in start, and the other seven lifecycle callbacks are empty.
 */
package com.tf.thinkdroid.show.animation;

import android.view.View;

import com.lordedor.animation.AnimationEngine;
import com.lordedor.animation.AnimationManagerHolder;
import com.lordedor.show.animation.AnimationBitmapCache;
import com.lordedor.show.animation.SlideShowRenderer;
import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ToolbarTouchListener;
import com.tf.thinkdroid.show.widget.adapter.PageMetrics;

/**
 * {@link SlideShowViewController} manages the presentation of the slideshow UI.
 * Its start method shows the slideshow view.
 *
 */
public final class SlideShowViewController implements SlideShowLifecycle {

    /**
     * Assigned in start; playSlide and release read it without a null check, so start must run
     * first.
     */
    protected SlideShowView slideShowView;

    private ShowActivity activity;
    /**
     * Built lazily in start and kept, so a view that later loses its adapter gets the same
     * PageMetrics instance back.
     */
    private PageMetrics adapter = null;

    /**
     * Constructor
     *
     * @param activity The ShowActivity that controls all MASs.
     */
    public SlideShowViewController(com.tf.thinkdroid.show.ShowActivity activity) {

        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onSlideEntered(int slideIndex) {
        return;
    }

    @Override
    public final void onSlideSelected(int slideIndex) {
    }

    @Override
    public final void prepare() {
        // DO NOTHING
    }

    /**
     * Returns at once while the view is GONE or INVISIBLE. Only when the view is not running does
     * it begin the animation, start or mark the render thread running, and resume. playMode 1
     * marks the view dirty even when it was already running; other values, such as 0, do not.
     */
    public final void playSlide(int playMode) {
        if (slideShowView.getVisibility() == View.GONE || slideShowView.getVisibility() == View.INVISIBLE) {
            return;
        }
        slideShowView.prepareSlide();
        SlideShowView view = slideShowView;
        if (!view.isRunning()) {
            // The lock on the renderer keeps the animation check and the begin call in one step
            // against the render thread.
            synchronized (view.renderer) {
                SlideShowRenderer renderer = view.renderer;
                if (renderer.hasAnimation && renderer.animationEngine != null) {
                    AnimationManagerHolder holder = renderer.animationEngine.managerHolder;
                    // The begin time is passed in seconds as a double, so 1500 ms since the epoch
                    // becomes 1.5.
                    holder.manager.DoOnBeginAction(holder.nativeManager,
                            System.currentTimeMillis() / 1000.0);
                }
            }
            view.renderThread.setRunning(true);
            // A Thread may be started only once, so start is skipped when the render thread is
            // already alive.
            if (!view.renderThread.isAlive()) {
                view.renderThread.start();
            }
            // Before rendering resumes, the slide that was requested while paused becomes the
            // current one.
            view.loadedIndex = view.targetIndex;
            view.setRenderDirty(true);
            view.resume();
        }
        if (playMode == 1) {
            slideShowView.setRenderDirty(true);
        }
    }

    /**
     * Getter of SlideShowView
     *
     * @return SlideshowVeiw information
     */
    public final SlideShowView getSlideShowView() {
        return slideShowView;
    }

    @Override
    public final void onStop() {
        // DO NOTHING
    }

    @Override
    public final void onResume() {
        // DO NOTHING
    }

    /** {@inheritDoc} */
    @Override
    public final void release() {

        // Teardown runs in order: pause the view, stop the threads, release the engine's three
        // holders, clear the bitmap cache, and recycle the frame bitmaps. It then drops the
        // renderer, resets loadedIndex to -1 and finally hides the view.
        SlideShowView view = slideShowView;
        if (view.isRunning()) {
            view.pause();
        }
        if (view.renderThread != null) {
            view.renderThread.setRunning(false);
            view.renderThread.interrupt();
        }
        view.renderThread = null;
        if (view.pendingThread != null) {
            view.pendingThread.setRunning(false);
        }
        view.pendingThread = null;
        if (view.renderer != null) {
            SlideShowRenderer renderer = view.renderer;
            AnimationEngine engine = renderer.animationEngine;
            if (engine != null) {
                engine.managerHolder.release();
                engine.variableManagerHolder.release();
                engine.animDocFactoryHolder.release();
                renderer.animationEngine = null;
            }
            AnimationBitmapCache.clearAll();
            // All three frame bitmaps are recycled so their memory is released.
            SlideShowRenderer.recycleBitmap(renderer.overlayBitmap);
            SlideShowRenderer.recycleBitmap(renderer.cacheBitmap);
            SlideShowRenderer.recycleBitmap(renderer.backgroundBitmap);
            renderer.overlayBitmap = null;
            renderer.cacheBitmap = null;
            renderer.backgroundBitmap = null;
            renderer.scale = 1.0F;
        }
        view.renderer = null;
        view.loadedIndex = -1;
        // Requests a collection right after the engine and bitmap references are dropped.
        System.gc();
        slideShowView.setVisibility(View.GONE);
    }

    /**
     * {@inheritDoc}
     * Enter slideshow mode. Set up the SlideShowView and show it.
     */
    @Override
    public final void start() {

        slideShowView = (SlideShowView) this.activity.findViewById(R.id.show_drawable_native_slide_view);

        // An adapter the view already holds is kept; only a missing one is replaced.
        if (slideShowView.getAdapter() == null) {
            if (adapter == null) {
                adapter = new PageMetrics(activity);
            }

            slideShowView.setAdapter(adapter);
        }

        activity.setSlideShowControlButtonVisibility(View.VISIBLE);

        View view = activity.getSlideShowMenuButton();
        // Each start installs a new ToolbarTouchListener on the slideshow menu button.
        view.setOnTouchListener(new ToolbarTouchListener());

        slideShowView.prepareSlide();
        slideShowView.setVisibility(View.VISIBLE);
        slideShowView.layoutSlide();

    }

    @Override
    public final void pause() {
    }

    @Override
    public final void unpause() {
        // DO NOTHING
    }
}
