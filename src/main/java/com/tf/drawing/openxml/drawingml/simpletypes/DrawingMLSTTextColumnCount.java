/*
 * Holds a column count that valueOf parses from trimmed decimal text, and that toString prints
 * back as an integer.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * ST_TextColumnCount: the number of text columns of a shape, 1 to 16.
 */
public class DrawingMLSTTextColumnCount {
	public Integer value;

	public DrawingMLSTTextColumnCount(int value) {
		this.value = Integer.valueOf(value);
	}

	public static DrawingMLSTTextColumnCount valueOf(String s) {
		return new DrawingMLSTTextColumnCount(Integer.parseInt(s.trim()));
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
