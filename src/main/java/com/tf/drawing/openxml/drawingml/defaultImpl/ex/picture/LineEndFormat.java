/*
 * Holds one arrowhead's settings as three public int fields, each left at -1 until the line format
 * sets it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture;

/**
 * The arrowhead at one end of a line, as the line format gives it: its type, width and length
 * (-1 where the line format sets none).
 */
public class LineEndFormat {
    public int type = -1;
    public int width = -1;
    public int length = -1;
}
