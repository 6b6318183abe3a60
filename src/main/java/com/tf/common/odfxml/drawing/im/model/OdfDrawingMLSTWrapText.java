/*
 * Text-wrap side names that setWrapType matches by exact string for square wrapping.
 */
package com.tf.common.odfxml.drawing.im.model;

public enum OdfDrawingMLSTWrapText {
    bothSides,
    left,
    right,
    largest,
}
