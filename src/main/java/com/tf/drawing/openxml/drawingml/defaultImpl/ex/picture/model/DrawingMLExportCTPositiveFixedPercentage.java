/*
 * Exposes a stored fraction as a positive fixed percentage for export by nesting a plain
 * percentage value inside the positive fixed one.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_PositiveFixedPercentage의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPositiveFixedPercentage extends DrawingMLCTPositiveFixedPercentage{
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	double percentage;
	
	/** constructor */
	public DrawingMLExportCTPositiveFixedPercentage(PictureParts context){
		this.context = context;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTPositiveFixedPercentage getVal() {
		DrawingMLSTPositiveFixedPercentage sf = new DrawingMLSTPositiveFixedPercentage();
		DrawingMLSTPercentage pr = new DrawingMLSTPercentage();
		// Uses the same scaling as the plain percentage: the fraction is multiplied by 100000 and
		// truncated, so 0.25 becomes 25000 and 1.0 becomes 100000, while a negative fraction gives
		// a negative value.
		pr.value = (int)(percentage * 100000.0); 
		sf.value = pr;
		return sf;
	}
	
}
