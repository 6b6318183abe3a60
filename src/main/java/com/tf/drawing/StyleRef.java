package com.tf.drawing;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class StyleRef implements Serializable, Cloneable {
	private static final long serialVersionUID = 4760544402303886033L;

	/** the index refered in style */
    public int refIdx = -1;

    /** The color of shape */
    public DrawingMLMSOColor color;

    /** alpha value */
    public int alpha = 255;
   	
	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		return copy();
	}
    
	/**
	 * The color is copied as well, so the copy does not share it; a null color stays
	 * null in the copy.
	 */
	public final StyleRef copy() {
		StyleRef styleRef = new StyleRef();
		styleRef.refIdx = refIdx;
		styleRef.alpha = alpha;
		styleRef.color = color == null ? null : (DrawingMLMSOColor) color.copy();
		return styleRef;
	}
}
