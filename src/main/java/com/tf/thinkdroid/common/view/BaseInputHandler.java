package com.tf.thinkdroid.common.view;

/**
 * Base of the handlers a screen hands its gestures to, one at a time (page mode, flow mode ...):
 * each overrides the gestures it uses.
 */
public abstract class BaseInputHandler extends GestureListenerAdapter {
}
