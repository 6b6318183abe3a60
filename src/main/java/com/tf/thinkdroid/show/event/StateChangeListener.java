/*
 * Receives state change events. For ShowDocSession it is called on whichever thread changed the
 * state, which during a load is the loader thread.
 */
package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told of a change of the core's state: the document session's load state, the current slide,
 * the shape selection or the selected comment.
 */
public interface StateChangeListener extends EventListener {
    void onStateChanged(StateChangeEvent event);
}
