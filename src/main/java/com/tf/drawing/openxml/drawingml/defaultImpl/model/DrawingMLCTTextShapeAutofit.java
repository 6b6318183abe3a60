package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * spAutoFit: the shape grows to fit its text.
 */
public class DrawingMLCTTextShapeAutofit {
}
