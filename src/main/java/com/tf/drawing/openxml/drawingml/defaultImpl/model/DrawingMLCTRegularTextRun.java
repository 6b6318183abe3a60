/*
 * Holds a run's text t and its character properties rPr.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * r: a run of text with its properties.
 */
public class DrawingMLCTRegularTextRun {
	public DrawingMLCTTextCharacterProperties rPr;
	public String t;
}
