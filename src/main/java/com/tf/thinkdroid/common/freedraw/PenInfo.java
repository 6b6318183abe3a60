package com.tf.thinkdroid.common.freedraw;

import android.graphics.Paint;

/**
 * The settings one pen type (pen, sign pen, highlighter) draws with.
 */
final class PenInfo {

	int color;

	float width;

	Paint.Cap cap;

	PenInfo(int color, float width, Paint.Cap cap) {
		this.color = color;
		this.width = width;
		this.cap = cap;
	}
}
