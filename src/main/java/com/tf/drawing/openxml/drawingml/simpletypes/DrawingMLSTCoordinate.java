package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_Coordinate: a coordinate in EMU.
 */
public class DrawingMLSTCoordinate {
	public DrawingMLSTValue value;

	public DrawingMLSTCoordinate() {
		this(0);
	}

	public DrawingMLSTCoordinate(int value) {
		this.value = new DrawingMLSTValue(value);
	}

	public static DrawingMLSTCoordinate parse(String s) {
		return new DrawingMLSTCoordinate(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
