/*
 * Marker object; in setWrapType its exact class selects wrapping code 3 or 4.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLImportCTWrapNone extends DrawingMLObject {
}
