package com.tf.thinkdroid.calc.edit.undo;

/**
 * An undoable edit that records a range's state before the change when it is made, and is told
 * to record the state after the change once the change is done.
 */
public interface RangeBoundEdit {

    /**
     * Records the state after the change, which redo puts back.
     */
    void capturePostState();
}
