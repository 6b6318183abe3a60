package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.UnitUtils;

public class Argument$EmuWidth2 extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// Half of the bounds width, in EMU.
		return UnitUtils.toEmu(bounds.width) / 2.0;
	}

	@Override
	public String toString() {
		return Argument.NAMES[18];
	}
}
