/*
 * Carries a change from an old to a new state, both plain Objects whose meaning depends on the
 * source. Each constructor fills different optional parts: one adds a value, another adds the
 * three display flags. Fields a constructor does not set stay null or false.
 */
package com.tf.thinkdroid.show.event;

import java.util.EventObject;

/**
 * A state change: the old and new state (a load state, a slide index, the selected shape ids or
 * a comment id) and, where the source gives them, a value (the slide of a comment change) and
 * how a slide change is shown: with a transition, in the horizontal direction, updating the UI
 * as the index changed.
 */
public class StateChangeEvent extends EventObject {
    public final Object oldState;
    public final Object newState;
    /**
     * Not final, unlike the two states, so it can be changed after the event is made and while
     * listeners still hold it.
     */
    public Object value;
    public boolean transition;
    public boolean horizontalDirection;
    public boolean updateUIasIndexChanged;

    public StateChangeEvent(Object source, Object oldState, Object newState) {
        super(source);
        this.oldState = oldState;
        this.newState = newState;
    }

    public StateChangeEvent(Object source, Object oldState, Object newState, Object value) {
        this(source, oldState, newState);
        this.value = value;
    }

    /**
     * Events made here carry no value; only slide changes use these flags.
     */
    public StateChangeEvent(Object source, Object oldState, Object newState, boolean transition,
            boolean horizontalDirection, boolean updateUIasIndexChanged) {
        this(source, oldState, newState);
        this.transition = transition;
        this.horizontalDirection = horizontalDirection;
        this.updateUIasIndexChanged = updateUIasIndexChanged;
    }
}
