/*
 * An element id held as an Integer, null until set; parse trims and throws NumberFormatException
 * on text that is no integer.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_DrawingElementId: the id of a drawing element.
 */
public class DrawingMLSTDrawingElementId {
	public Integer value;

	public DrawingMLSTDrawingElementId() {
	}

	public DrawingMLSTDrawingElementId(int value) {
		this.value = value;
	}

	public static DrawingMLSTDrawingElementId parse(String s) {
		return new DrawingMLSTDrawingElementId(Integer.valueOf(s.trim()));
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getValue() {
		// 0 when unset, so an unset id and id 0 read alike.
		return value == null ? 0 : value.intValue();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
