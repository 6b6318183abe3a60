/*
 * A single query a drawing can poll to learn it was cancelled.
 */
package com.tf.common.imageutil;

/** Tells a long drawing that whoever asked for it no longer wants it. */
public interface CancelFlag {

	boolean isCanceled();
}
