package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;

/**
 * CT_TextCharacterProperties (rPr, endParaRPr, defRPr): a text run's look, null where the file
 * gives nothing.
 */
public class DrawingMLCTTextCharacterProperties {
	public String lang;

	public String altLang;

	public DrawingMLSTTextFontSize sz;

	public Boolean b;

	public Boolean i;

	/** ST_TextUnderlineType: none, sng, dbl, wavyDbl ... */
	public String u;

	/** ST_TextStrikeType: noStrike, sngStrike, dblStrike. */
	public String strike;

	public DrawingMLEGFillProperties _EG_FillProperties;

	public DrawingMLCTTextFont latin;

	public DrawingMLCTTextFont ea;

	public DrawingMLCTTextFont cs;
}
