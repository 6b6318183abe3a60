/*
 * Holds only the two direction constants of a find and has no state or behaviour.
 */
package com.tf.thinkdroid.write.ni.action;

/**
 * The directions a find runs in, as the engine's find takes them: 1 searches forward from the
 * caret, 2 backward.
 */
public class FindRunnable {

	public static final int DIRECTION_FORWARD = 1;

	public static final int DIRECTION_BACKWARD = 2;
}
