/*
 * Reuses every drawing rule of EntranceAnimator and inverts only the visible fraction.
 */
package com.lordedor.show.animation;

/**
 * Draws the state of an exit effect: as an entrance run backwards, the shape shows less as the
 * effect runs.
 */
public class ExitAnimator extends EntranceAnimator {
	@Override
	protected float shown(double progress) {
		// Clamped first, so progress 0.25 shows 0.75 and 1.5 shows 0.
		return 1 - super.shown(progress);
	}
}
