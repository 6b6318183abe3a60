/*
 * Checks once, and caches, whether the native animation library loads, by creating and releasing
 * an engine holder. The method is synchronized so that concurrent first calls run the test only
 * once.
 */
package com.tf.thinkdroid.show.animation;

import com.lordedor.animation.ShowAnimationEngineHolder;

/**
 * Whether the native animation engine runs on this device: found once, by creating and freeing
 * an engine. Without it the slide show draws its slides without the engine's animations.
 */
public final class AnimationSupport {

    private static Boolean available;

    private AnimationSupport() {
    }

    public static synchronized boolean isAvailable() {
        if (available == null) {
            try {
                new ShowAnimationEngineHolder().release();
                available = Boolean.TRUE;
            } catch (UnsatisfiedLinkError e) {
                available = Boolean.FALSE;
            }
        }
        return available.booleanValue();
    }
}
