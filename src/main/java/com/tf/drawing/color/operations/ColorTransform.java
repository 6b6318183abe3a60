/*
 * Applies a 4x5 affine matrix in place to a color value's three channels and alpha. The
 * constructor puts 1 on the diagonal, so a fresh transform changes nothing until setValue writes
 * entries. copy gives the clone its own matrix, and equality and hashing go by the matrix alone,
 * never lastInputValue.
 */
package com.tf.drawing.color.operations;

import com.tf.base.TFLog;

/**
 * An affine transform of the four channels: row i gives channel i as the sum of each channel
 * times column 0..3 plus column 4. It starts as the identity. The value last set is kept as the
 * operation's input value (the percentage or offset of the DrawingML transform).
 */
public class ColorTransform implements IColorOperation {

	private Matrix matrix = new Matrix(4, 5);

	/** the value given to the last setValue */
	public float lastInputValue = 0f;

	public ColorTransform() {
		for (int i = 0; i < 4; i++) {
			matrix.setValue(i, i, 1f);
		}
	}

	public final void setValue(int row, int col, float value) {
		matrix.setValue(row, col, value);
		// Any entry written here, diagonal or offset, overwrites lastInputValue, so it reflects
		// only the most recent call.
		lastInputValue = value;
	}

	@Override
	public final void apply(ColorValue value) {
		float[] in = { value.channel1, value.channel2, value.channel3, value.alpha };
		float[] out = new float[4];
		for (int i = 0; i < 4; i++) {
			float[] row = matrix.mat[i];
			// All four outputs read the untouched array in, so no row sees another row's new
			// value; for example, row 0 of {0.5,0,0,0,0.1} turns a channel1 of 0.6 into 0.4.
			out[i] = row[0] * in[0] + row[1] * in[1] + row[2] * in[2] + row[3] * in[3] + row[4];
		}
		value.channel1 = out[0];
		value.channel2 = out[1];
		value.channel3 = out[2];
		value.alpha = out[3];
	}

	@Override
	public final IColorOperation copy() {
		try {
			ColorTransform copied = (ColorTransform) super.clone();
			// super.clone shares the matrix reference, so a new matrix with copied rows keeps
			// later setValue calls on either object apart.
			copied.matrix = new Matrix(4, 5);
			for (int i = 0; i < 4; i++) {
				System.arraycopy(matrix.mat[i], 0, copied.matrix.mat[i], 0, 5);
			}
			return copied;
		} catch (CloneNotSupportedException e) {
			TFLog.debug(TFLog.Category.DRAWING, e.getMessage(), e);
			return null;
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ColorTransform && matrix.equals(((ColorTransform) obj).matrix);
	}

	@Override
	public int hashCode() {
		return matrix.hashCode();
	}
}
