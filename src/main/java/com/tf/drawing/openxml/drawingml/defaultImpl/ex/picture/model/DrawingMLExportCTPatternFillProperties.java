/*
 * Supplies pattern-fill values for export from fields the caller sets. The two MSOColor fields
 * become colour wrappers tied to the shape. The preset name comes from an index stored through
 * setPatternIndex, which is first converted through the context's image and then mapped to a name.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLPatternMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;

/**
 * CT_PatternFillProperties의 export version
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPatternFillProperties extends DrawingMLCTPatternFillProperties{
	
	/** shape */
	public IShape shape = null;
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/**
	 * Held as an Integer, so it stays null until setPatternIndex runs; only getPrst reads it.
	 */
	private Integer patternIndex = null;
	public MSOColor fgPattClr = null;
	public MSOColor bgPattClr = null;
	
	
	/** constructor */
	public DrawingMLExportCTPatternFillProperties(PictureParts context){
		this.context = context;
	}
	
	public final void setPatternIndex(final int index) {
	    this.patternIndex = index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLCTColor getFgClr() {
		// Both colour getters pass on the same shape, and a null colour field is handed to the
		// wrapper as is.
		DrawingMLExportCTColor fgColor = new DrawingMLExportCTColor(context);
		fgColor.color = fgPattClr;
		fgColor.shape = shape;
		return fgColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLCTColor getBgClr() {
		DrawingMLExportCTColor bgColor = new DrawingMLExportCTColor(context);
		bgColor.color = bgPattClr;
		bgColor.shape = shape;
		return bgColor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getPrst() {
		// The stored value is treated as an image index and turned into a pattern index first; the
		// cast to byte keeps only the low eight bits, so an index such as 200 reaches the mapper
		// as -56.
		int index = context.image.getPatternIndexFromImageIndex(this.patternIndex);
		return DrawingMLPatternMapper.toPresetName((byte)index);
	}
}
