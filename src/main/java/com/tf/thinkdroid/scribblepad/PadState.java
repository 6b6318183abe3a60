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
     * The constructor is private, so instances can only be created from inside this class.
     */
    private PadState(AttachableScribblePad pad) {
        super();
        this.pad = pad;
    }

}
