/*
 * Unchecked, so it can leave drawing code that declares no throws clauses.
 */
package com.tf.common.imageutil;

/** Thrown out of a drawing whose {@link CancelFlag} was raised, to stop it where it is. */
public class DrawingRenderingCanceledException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
