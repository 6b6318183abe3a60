package com.tf.thinkdroid.common.freedraw;

/**
 * What a free-draw tool does for the action mode's menu items beyond pen, move and erasers: each
 * editor (word processor, spreadsheet, presentation) answers these in its own way.
 */
public interface FreeDrawListener {

	/** Turns shape detection on or off. */
	void detectShapeAction();

	/** Goes to the previous page or slide. */
	void prevAction();

	/** Goes to the next page or slide. */
	void nextAction();

	/** Sets the menu items as free drawing starts. */
	void initAcitonModeStatus();

	/** Free drawing ends (the action mode closes). */
	void endAction();
}
