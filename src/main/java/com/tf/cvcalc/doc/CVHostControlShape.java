package com.tf.cvcalc.doc;

import com.tf.drawing.DefaultShape;

/**
 * A shape on a sheet that stands for a control it hosts (a chart, an auto-filter button) rather
 * than for a drawing of its own; readers leave its fill and line to the control.
 */
public class CVHostControlShape extends DefaultShape {
}
