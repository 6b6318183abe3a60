/*
 * Supplies the multiply-by-37 hash-combining steps and a null-aware Color equality used by shape
 * key subclasses, plus the hashCached field in which they store their computed hash.
 */
package com.tf.thinkdroid.drawing.image;

import java.awt.Color;

public abstract class ShapeKeyBase {
	/** hash code cached */
	protected int hashCached;
	
	protected static final int hashBoolean(int h, boolean val) {
		return h * 37 + (val ? 1 : 0);
	}
	
	protected static final int hashInt(int h, int val) {
		return h * 37 + val;
	}
	
	protected static final int hashLong(int h, long val) {
		// Folds the high and low 32 bits together, e.g. 1L<<32 gives 0x100000001, which casts to
		// 1.
		return h * 37 + ((int)(val ^ (val >>> 32)));
	}
	
	protected static int hashFloat(int h, float val) {
		return hashInt(h, Float.floatToIntBits(val));
	}
	
	protected static int hashDouble(int h, double val) {
		return hashLong(h, Double.doubleToLongBits(val));
	}

	protected static final int hashObject(int h, Color obj) {
		return (obj == null) ?
				ShapeKeyBase.hashInt(h, 0) :
				ShapeKeyBase.hashInt(h, obj.hashCode());
	}	
	
	protected static final boolean objectsEqual(Color a, Color b) {
		if (a == null) {
			return (b == null);
		}
		return a.equals(b);
	}
}
