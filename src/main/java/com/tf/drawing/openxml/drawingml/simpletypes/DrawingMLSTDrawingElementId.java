package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_DrawingElementId: the id of a drawing element.
 */
public class DrawingMLSTDrawingElementId {
	public DrawingMLSTValue value;

	public DrawingMLSTDrawingElementId() {
		this(0);
	}

	public DrawingMLSTDrawingElementId(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTDrawingElementId parse(String s) {
		return new DrawingMLSTDrawingElementId(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
