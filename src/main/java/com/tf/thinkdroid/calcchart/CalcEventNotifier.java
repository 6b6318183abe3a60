/*
 * A single entry point through which the spreadsheet's views hand their property change events on
 * for redistribution.
 */
package com.tf.thinkdroid.calcchart;

import java.beans.PropertyChangeEvent;

/**
 * What the spreadsheet's views hand their events to (a scroll, a selection, a changed cell,
 * a chart changed): the viewer, which passes them on to whatever listens.
 */
public interface CalcEventNotifier {
    void fireEvent(PropertyChangeEvent event);
}
