package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * lstStyle: the list levels' styles of a text body; the writers give none of their own.
 */
public class DrawingMLCTTextListStyle {
}
