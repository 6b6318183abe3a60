// Stand-in for the pansy3d GL engine's transition model base (see RenderEngine): a transition
// between two slide textures, set up for a view size, moved on by interpolated time, then drawn.
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.RenderEngine;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.sidetransition.TransitionCallback;

public abstract class TransitionModel {
    protected final TransitionAnimator animator = new TransitionAnimator();
    public Texture fromTexture;
    public Texture toTexture;
    /** The faces of a 3D side transition, each with its front and back texture. */
    public Face[] faces;
    /** Set once fromTexture and toTexture hold the slides, so the model may draw them. */
    public boolean texturesReady;
    protected int textureAlphaLocation = -1;
    protected int viewWidth;
    protected int viewHeight;
    protected RenderEngine context;
    protected float animTime;
    protected int frameCount;

    public void init(int viewWidth, int viewHeight, RenderEngine context) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.context = context;
        updateScale();
    }

    /** The view's width over its height, against a square view: 1 for a square. */
    protected double getWidthScale() {
        return viewHeight == 0 ? 1.0 : Math.max(1.0, (double) viewWidth / viewHeight);
    }

    /** The view's height over its width, against a square view: 1 for a square. */
    protected double getHeightScale() {
        return viewWidth == 0 ? 1.0 : Math.max(1.0, (double) viewHeight / viewWidth);
    }

    protected abstract void updateScale();

    public void update(float interpolatedTime) {
        animator.setProgress(interpolatedTime);
    }

    public void applyState(float animTime, int frameCount, boolean changeImage, SlideTexture slideVideoTexture) {
        this.animTime = animTime;
        this.frameCount = frameCount;
        if (changeImage && slideVideoTexture != null && slideVideoTexture.texture != null) {
            toTexture = slideVideoTexture.texture;
        }
    }

    /**
     * Starts a 2D transition of the given type and direction over duration seconds, forward or
     * back: progress restarts from the start and the callback hears that it began.
     */
    public void startTransition(int type, int direction, boolean forward, float duration, TransitionCallback callback) {
        animator.setProgress(forward ? 0.0F : 1.0F);
        if (callback != null) {
            callback.onTransitionStarted();
        }
    }

    /** Starts a 3D side transition over the faces, forward or back. */
    public void startSideTransition(boolean forward, float duration, TransitionCallback callback) {
        startTransition(0, 0, forward, duration, callback);
    }

    public abstract void render(Scene scene);

    public void animate(float interpolatedTime) {
        animator.setProgress(interpolatedTime);
    }

    public abstract void recycle();

    protected void releaseResources() {
        fromTexture = null;
        toTexture = null;
    }
}
