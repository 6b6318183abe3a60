package com.tf.drawing.openxml.drawingml.simpletypes;

/**
 * The number a DrawingML simple type holds, as the file writes it (angles in 60000ths of a
 * degree, coordinates in EMU, colors as RRGGBB).
 */
public final class DrawingMLSTValue {
	private final int value;

	public DrawingMLSTValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
