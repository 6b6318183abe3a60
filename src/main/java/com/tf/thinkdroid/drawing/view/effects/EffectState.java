package com.tf.thinkdroid.drawing.view.effects;

/**
 * The effect drawing state a shape renderer keeps for its shape.
 */
public final class EffectState {
}
