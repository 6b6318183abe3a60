/*
 * Package-private state that EditableRootView and the blink task read and write directly; only
 * setBlinking wraps a field. With the default interval of 500, the caret changes state twice a
 * second.
 */
package com.tf.thinkdroid.show.text;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the caret blinking state of an editable root view: the view's startCaretBlink schedules a
 * {@link CaretBlinkTask} on the timer every interval, the task flips caretShown, and release
 * cancels both.
 */
final class CaretBlinker {

	/** the view whose caret blinks */
	final EditableRootView view;

	/** whether startCaretBlink schedules the task at all */
	boolean enabled = true;

	/** whether the task toggles the caret on each tick */
	boolean blinking = true;

	/** whether the caret is drawn now */
	boolean caretShown = true;

	/** the blink period, in milliseconds */
	long interval = 500;

	/**
	 * java.util.Timer runs its tasks on one background thread, so caretShown is flipped off the
	 * view's own thread.
	 */
	Timer timer;

	TimerTask task;

	CaretBlinker(final EditableRootView view) {
		this.view = view;
	}

	/**
	 * Turns the toggling on or off (off while the selection gesture handler is busy); the task
	 * keeps running and leaves the caret as it is while off.
	 */
	void setBlinking(final boolean blinking) {
		this.blinking = blinking;
	}
}
