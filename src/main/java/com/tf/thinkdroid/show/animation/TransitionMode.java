/*
 * Static helper that turns on synced transitions only when AnimationSupport reports the native
 * engine usable, reusing AnimationSupport's cached answer.
 */
package com.tf.thinkdroid.show.animation;

/**
 * How slide transitions play with the slides' animations.
 */
final class TransitionMode {

    private TransitionMode() {
    }

    /**
     * Whether transitions run in step with the animations, so that a slide comes in as it looks
     * when its animation starts: only when the animation engine runs the animations.
     */
    static boolean isSyncTransitionEnabled() {
        return AnimationSupport.isAvailable();
    }
}
