package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element OfficeStyleSheet (a theme): a drawing import holds one for the document
 * it reads; nothing of it is read yet.
 */
public class DrawingMLCTOfficeStyleSheet {
}
