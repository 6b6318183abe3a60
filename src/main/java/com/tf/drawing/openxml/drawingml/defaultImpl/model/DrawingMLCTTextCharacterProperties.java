/*
 * Public fields only, with no accessors; the latin, ea and cs font slots are held separately, and
 * b and i are Boolean so an omitted attribute stays null rather than false.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;

/**
 * rPr (defRPr, endParaRPr): how a run of text is drawn: language, size (100ths of a point),
 * bold, italic, underline, strike, fill and fonts (null where the file gives nothing).
 */
public class DrawingMLCTTextCharacterProperties {
	public String lang;
	public String altLang;
	public DrawingMLSTTextFontSize sz;
	public Boolean b;
	public Boolean i;
	public String u;
	public String strike;
	public DrawingMLEGFillProperties _EG_FillProperties;
	public DrawingMLCTTextFont latin;
	public DrawingMLCTTextFont ea;
	public DrawingMLCTTextFont cs;
}
