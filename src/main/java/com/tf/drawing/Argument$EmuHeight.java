package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.UnitUtils;

public class Argument$EmuHeight extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// Taken from the bounds, not from the coordinate space.
		return UnitUtils.toEmu(bounds.height);
	}

	@Override
	public String toString() {
		return Argument.NAMES[17];
	}
}
