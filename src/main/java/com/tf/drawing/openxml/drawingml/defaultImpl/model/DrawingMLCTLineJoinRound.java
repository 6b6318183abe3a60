package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * round: lines meet in a round join.
 */
public class DrawingMLCTLineJoinRound extends DrawingMLObject {
}
