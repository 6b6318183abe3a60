package com.tf.drawing;

import java.awt.Rectangle;
import com.tf.drawing.util.UnitUtils;

public class Argument$EmuHeight2 extends Argument {
	@Override
	public final double evaluate(IShape shape, boolean handleType,
			Rectangle bounds) {
		// Same as emuheight; it is not halved, unlike emuwidth2.
		return UnitUtils.toEmu(bounds.height);
	}

	@Override
	public String toString() {
		return Argument.NAMES[19];
	}
}
