/*
 * The snapshot is final, so one SlideSnapshot lasts as long as the state and is changed in place.
 */
package com.lordedor.show.animation;

/**
 * What the slide show's renderer keeps between frames: the snapshot of the slide it renders.
 */
public class AnimationState {
	public final SlideSnapshot snapshot = new SlideSnapshot();
}
