/*
 * Exposes a stored fraction as a positive percentage for export by wrapping a scaled plain
 * percentage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_PositivePercentage의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPositivePercentage extends DrawingMLCTPositivePercentage{
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	double percentage;
	
	/** constructor */
	public DrawingMLExportCTPositivePercentage(PictureParts context){
		this.context = context;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final DrawingMLSTPositivePercentage getVal() {
		DrawingMLSTPositivePercentage sp = new DrawingMLSTPositivePercentage();
		DrawingMLSTPercentage pr = new DrawingMLSTPercentage();
		// Multiplies by 100000 and truncates toward zero, so 1.5 gives 150000 and 0.000004 gives
		// 0; percentage defaults to 0 until same-package code assigns it.
		pr.value = (int)(percentage * 100000.0); 
		sp.value = pr;
		return sp;
	}
	
}
