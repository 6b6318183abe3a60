/*
 * Horizontal reference names; only the first four map to relative codes 0 to 3.
 */
package com.tf.common.odfxml.drawing.im.model;

public enum OdfDrawingMLSTRelFromH {
    margin,
    page,
    column,
    character,
    leftMargin,
    rightMargin,
    insideMargin,
    outsideMargin,
}
