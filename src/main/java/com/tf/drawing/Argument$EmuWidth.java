package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.UnitUtils;

public class Argument$EmuWidth extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// Taken from the bounds, not from the coordinate space.
		return UnitUtils.toEmu(bounds.width);
	}

	@Override
	public String toString() {
		return Argument.NAMES[16];
	}
}
