/*
 * Replays a property change on the activity. The event's source, name and values are copied into a
 * CVMutableEvent when the task is built.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.beans.PropertyChangeEvent;

final class PropertyChangeTask implements Runnable {

    private final CalcViewerActivity activity;
    private final CVMutableEvent event;

    PropertyChangeTask(CalcViewerActivity uiActivity, PropertyChangeEvent evt) {
        this.activity = uiActivity;
        this.event = CVMutableEvent.create(evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    @Override
    public final void run() {
        activity.propertyChange(event);
        // The event is recycled after delivery, so each task instance is meant to run once.
        event.recycle();
    }
}
