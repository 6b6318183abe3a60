package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * noFill: the shape or line is not filled.
 */
public class DrawingMLCTNoFillProperties extends DrawingMLObject {
}
