package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * grpFill: the shape takes the fill of the group it stands in.
 */
public class DrawingMLCTGroupFillProperties extends DrawingMLObject {
}
