package com.tf.thinkdroid.scribblepad;

/**
 * Holds drawing state for an {@link AttachableScribblePad}.
 */
final class PadState {
    
    /**
     * {@link AttachableScribblePad} this state belongs to.
     */
    final AttachableScribblePad pad ;
    
    /**
     * Index of the current tool.
     */
    int index;
    
    /**
     * Brush weight of the current tool.
     */
    float weight;
    
    /**
     * Made by the pad it belongs to, while it looks for the shape under a point.
     */
    PadState(AttachableScribblePad pad) {
        super();
        this.pad = pad;
    }

}
