// Stand-in for the pansy3d GL engine's transition clock (see RenderEngine): the progress, 0 to 1,
// of the transition the model draws.
package com.lordedor.pansy3d.engine.model;

public class TransitionAnimator {
    private float progress;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0.0F, Math.min(1.0F, progress));
    }

    public void release() {
        progress = 0.0F;
    }
}
