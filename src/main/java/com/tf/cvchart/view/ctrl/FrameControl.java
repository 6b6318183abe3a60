/*
 * A control holding a frame's style number and drawn by FramePainter; style starts at 0 and is set
 * directly on the public field.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartElement;
import com.tf.cvchart.view.FramePainter;

/**
 * A frame around a chart part (its model a FrameFormat); style 0 fills the frame with the
 * window colour (index 39) where its area is automatic.
 */
public class FrameControl extends ChartControl {
    public int style;

    public FrameControl(ChartElement model, ChartControl parent) {
        super(model, parent);
        painter = new FramePainter(this);
    }
}
