package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * An element of the DrawingML model that stands for one choice of a group (a fill, a line
 * join, a dash, a geometry, a path segment), as the group's getObject gives it.
 */
public abstract class DrawingMLObject {
}
