package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * grayscl: the picture is drawn in shades of gray.
 */
public class DrawingMLCTGrayscaleEffect {
}
