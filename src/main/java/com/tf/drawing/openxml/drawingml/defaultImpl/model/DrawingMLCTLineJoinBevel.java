package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * bevel: lines meet in a bevelled join.
 */
public class DrawingMLCTLineJoinBevel extends DrawingMLObject {
}
