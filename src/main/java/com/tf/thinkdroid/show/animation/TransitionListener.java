/*
 * Single-callback interface for transition progress, defining the state numbers that implementers
 * act on.
 */
package com.tf.thinkdroid.show.animation;

/**
 * Told how a slide transition goes: 1 when it starts to play, 0 once it has passed the point where
 * the slides switch.
 */
public interface TransitionListener {

    void onTransitionStateChanged(int state);
}
