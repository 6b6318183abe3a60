package com.tf.drawing.openxml.drawingml.defaultImpl.im;

/**
 * The theme a DrawingML part is read against, handed along by the readers of text and fill
 * properties.
 */
public interface ThemeContext {
}
