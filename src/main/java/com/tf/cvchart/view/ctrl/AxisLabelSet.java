/*
 * The builder stores titles by type with set; get finds a title by side through the group's axes,
 * and paint and update walk all three slots in type order, skipping empty ones.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.view.abs.AbstractDrawer;

/**
 * The titles of a chart group's axes, by axis type (0 category, 1 value, 2 series).
 */
public final class AxisLabelSet {
    private final SeriesGroupCtrl group;
    /**
     * Slots indexed by axis type 0 to 2; empty slots stay null.
     */
    private final TextLabelCtrl[] labels = new TextLabelCtrl[3];

    AxisLabelSet(SeriesGroupCtrl group) {
        this.group = group;
    }

    public void set(byte type, TextLabelCtrl label) {
        // The type must be 0 to 2, or the array store throws.
        labels[type] = label;
    }

    TextLabelCtrl getByType(byte type) {
        // Out-of-range types give null instead of throwing.
        return type >= 0 && type < labels.length ? labels[type] : null;
    }

    /**
     * The title of the axis on the side (0 left, 1 bottom, 2 right, 3 top), or null.
     */
    public TextLabelCtrl get(byte position) {
        // Types are tried in order, so if two titled axes share a side, the lower type's title is
        // returned.
        for (byte type = 0; type < labels.length; type++) {
            // A title whose axis is unset is never found by side, even though paint still draws
            // it.
            AxisCtrl axis = group.getAxis(type);
            if (labels[type] != null && axis != null && axis.position == position) {
                return labels[type];
            }
        }
        return null;
    }

    void paint(AbstractDrawer drawer) {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                labels[i].paint(drawer);
            }
        }
    }

    /**
     * Takes the titles' texts anew from the chart.
     */
    public void update() {
        // Re-reads each title's text; the titles' bounds are left as they are.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                labels[i].updateText();
            }
        }
    }
}
