/*
 * An ElementControl drawn by LinePainter; it adds no state and keeps the inherited format lookup.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.LinePainter;

/**
 * A line piece of a series (kinds 4 and 5 always stroked, with no translucent fill), drawn by LinePainter.
 */
public class LineControl extends ElementControl {

    public LineControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new LinePainter(this);
    }
}
