/*
 * Static volatile state shared with IOUtils.copy: copy raises and lowers running and polls
 * aborted. check tells whether any copy is in progress, and apply sets or clears the stop request.
 */
package com.thinkfree.io;

/**
 * The state of the copy that {@link IOUtils#copy(java.io.InputStream, java.io.OutputStream)} runs: whether one is
 * running, and whether it was asked to stop or stopped on an error.
 */
public final class IoState {

	static volatile int running;
	static volatile boolean aborted;
	static volatile boolean error;

	private IoState() {
	}

	/** Whether a copy is running now. */
	public static boolean check() {
		return running > 0;
	}

	/** Asks the running copies to stop (true) or clears that request (false). */
	public static void apply(boolean abort) {
		aborted = abort;
	}
}
