/*
 * Mutable, package-private holder for one pen's colour, width and line cap. PenTypeAction reads
 * its fields directly.
 */
package com.tf.thinkdroid.common.freedraw;

import android.graphics.Paint;

/**
 * The settings one pen type draws with: its colour, its width and its line ends. Each pen type
 * keeps its own, so switching type and back restores them.
 */
final class PenInfo {

	int color;

	float width;

	Paint.Cap cap;

	/**
	 * Nothing is checked; whatever values are passed are stored.
	 */
	PenInfo(int color, float width, Paint.Cap cap) {
		this.color = color;
		this.width = width;
		this.cap = cap;
	}
}
