package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * The DrawingML element AdjustHandleList: what the file gives for it (null where it gives nothing).
 */
public class DrawingMLCTAdjustHandleList {

}
