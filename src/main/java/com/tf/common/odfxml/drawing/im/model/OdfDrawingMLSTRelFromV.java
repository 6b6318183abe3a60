/*
 * Vertical reference names; only the first four map to relative codes 0 to 3.
 */
package com.tf.common.odfxml.drawing.im.model;

public enum OdfDrawingMLSTRelFromV {
    margin,
    page,
    paragraph,
    line,
    topMargin,
    bottomMargin,
    insideMargin,
    outsideMargin,
}
