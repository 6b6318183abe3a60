package com.tf.thinkdroid.common.freedraw;

/**
 * What each document's free-draw tool does for the items of the free-draw action mode that the
 * shared helper leaves to it.
 */
public interface FreeDrawListener {

	/** Sets the items' first state when the action mode starts. */
	public void initAcitonModeStatus();

	/** Turns shape detection of the drawn strokes on or off. */
	public void detectShapeAction();

	/** Goes to the previous page or slide. */
	public void prevAction();

	/** Goes to the next page or slide. */
	public void nextAction();

	/** Ends free drawing when the action mode closes. */
	public void endAction();
}
