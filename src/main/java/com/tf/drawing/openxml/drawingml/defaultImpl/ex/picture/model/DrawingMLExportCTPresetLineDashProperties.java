/*
 * Turns a stored line dash style number into a DrawingML preset dash name for export.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;

/**
 * CT_PresetLineDashProperties export version
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPresetLineDashProperties extends DrawingMLCTPresetLineDashProperties{
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/**
	 * Declared as an Integer and package-private with no setter; it must be assigned before getVal
	 * runs, since switching on a null Integer throws NullPointerException.
	 */
	Integer dashStyle = null;
	
	
	/** constructor */
	public DrawingMLExportCTPresetLineDashProperties(PictureParts context){
		this.context = context;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getVal(){
		final String value;
		// The numbers 0 to 10 map to fixed names, so 0 gives solid, 3 gives sysDashDot and 9 gives
		// lgDashDot.
		switch(dashStyle){
			case 0 :
				value = "solid";
				break;

			case 1 :
				value = "sysDash"; 
				break;
				
			case 2 :
				value = "sysDot"; 
				break;
				
			case 3 :
				value = "sysDashDot"; 
				break;
				
			case 4 :
				value = "sysDashDotDot"; 
				break;
			
			case 5 :
				value = "dot"; 
				break;
				
			case 6 :
				value = "dash"; 
				break;
			
			case 7 :
				value = "lgDash"; 
				break;
				
			case 8 :
				value = "dashDot"; 
				break;
				
			case 9 :
				value = "lgDashDot"; 
				break;
				
			case 10 :
				value = "lgDashDotDot"; 
				break;
				
			// Any other number, including negatives, returns null rather than a default name.
			default :
				value = null; 
				break;
			
		}
		
		return value;
	}

}
