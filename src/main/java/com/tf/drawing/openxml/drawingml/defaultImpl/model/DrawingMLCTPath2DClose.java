package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * close: the path goes back to its last move-to point.
 */
public class DrawingMLCTPath2DClose extends DrawingMLObject {
}
