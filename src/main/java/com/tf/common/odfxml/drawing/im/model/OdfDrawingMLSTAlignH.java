/*
 * Horizontal alignment names; setHorizontalAlign maps them to codes 1 to 5, with center as 2.
 */
package com.tf.common.odfxml.drawing.im.model;

public enum OdfDrawingMLSTAlignH {
    left,
    right,
	center,
	inside,
	outside,
}
