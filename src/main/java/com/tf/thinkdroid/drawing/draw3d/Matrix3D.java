/*
 * Keeps two column-major 4x4 matrices: base, the product of all finished steps, and values, the
 * step being built. beginTransform folds values into base and resets values to identity, while
 * getModelMatrix returns values times base without folding. getValues hands out the live array, so
 * callers edit the current step in place.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.Matrix;

/**
 * The model matrix of a 3D shape, built step by step: each beginTransform starts a step whose
 * operations (translate here, or android.opengl.Matrix calls on getValues) apply to the points
 * after those of the steps before it. getModelMatrix gives all the steps together.
 */
public final class Matrix3D {

	/** the steps before the current one, together */
	private final float[] base = new float[16];
	/** the current step, which callers change in place */
	private final float[] values = new float[16];

	public Matrix3D() {
		Matrix.setIdentityM(base, 0);
		Matrix.setIdentityM(values, 0);
	}

	/** Ends the current step and starts a new one. */
	public void beginTransform() {
		float[] combined = new float[16];
		// The product values × base applies base to a point first and the current step after it.
		// Example: translate(1,0,0), then beginTransform, then translate(0,2,0) moves the origin
		// to (1,2,0).
		Matrix.multiplyMM(combined, 0, values, 0, base, 0);
		System.arraycopy(combined, 0, base, 0, 16);
		Matrix.setIdentityM(values, 0);
	}

	/** The current step's matrix (column-major, as android.opengl.Matrix takes it). */
	public float[] getValues() {
		return values;
	}

	/** Moves the points of the current step. */
	public void translate(float x, float y, float z) {
		Matrix.translateM(values, 0, x, y, z);
	}

	/** All the steps together: the earlier ones applied first. */
	public float[] getModelMatrix() {
		float[] combined = new float[16];
		Matrix.multiplyMM(combined, 0, values, 0, base, 0);
		return combined;
	}
}
