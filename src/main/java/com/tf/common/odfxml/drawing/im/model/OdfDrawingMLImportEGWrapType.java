/*
 * Holds whichever wrap model object setWrapType chose; its exact runtime class picks the wrapping
 * code.
 */
package com.tf.common.odfxml.drawing.im.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class OdfDrawingMLImportEGWrapType extends DrawingMLObject {
	public Object object = null;
}
