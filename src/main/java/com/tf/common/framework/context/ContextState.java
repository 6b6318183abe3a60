/*
 * Records the wall-clock time, in milliseconds, at which the state was made.
 */
package com.tf.common.framework.context;

/** The load state of a document context: set fresh when the loader sets the context up. */
public class ContextState {

	public final long created = System.currentTimeMillis();
}
