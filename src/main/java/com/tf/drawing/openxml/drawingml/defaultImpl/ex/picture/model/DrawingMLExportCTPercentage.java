/*
 * Exposes a stored fraction as a DrawingML percentage value for export.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_Percentage의 ex version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPercentage extends DrawingMLCTPercentage{
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	double percentage;
	
	/** constructor */
	public DrawingMLExportCTPercentage(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTPercentage getVal() {
	    DrawingMLSTPercentage dr = new DrawingMLSTPercentage();
	    // Scales by 100000 and truncates toward zero, so 0.5 gives 50000 and 0.123456 gives 12345;
	    // percentage has no setter and stays 0 until same-package code assigns it.
	    dr.value = (int)(percentage * 100000.0); 
		return dr;
	}
	
}
