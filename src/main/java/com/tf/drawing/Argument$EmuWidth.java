package com.tf.drawing;

import com.tf.drawing.util.UnitUtils;

public class Argument$EmuWidth extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			awt.g bounds) {
		// Taken from the bounds, not from the coordinate space.
		return UnitUtils.toEmu(bounds.c);
	}

	@Override
	public String toString() {
		return Argument.NAMES[16];
	}
}
