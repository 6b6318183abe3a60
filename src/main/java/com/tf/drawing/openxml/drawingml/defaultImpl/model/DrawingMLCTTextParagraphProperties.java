/*
 * Public fields only; rtl is Boolean, so null means the file left it out.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * pPr: a paragraph's alignment, direction and the default properties of its runs.
 */
public class DrawingMLCTTextParagraphProperties {
	public String algn;
	public Boolean rtl;
	public DrawingMLCTTextCharacterProperties defRPr;
}
