// Stand-in for the pansy3d GL engine's transition model base (see RenderEngine): a transition
// between two slide textures, set up for a view size, moved on by interpolated time, then drawn.
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.RenderEngine;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;

public abstract class TransitionModel {
    protected final TransitionAnimator animator = new TransitionAnimator();
    public Texture fromTexture;
    public Texture toTexture;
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
