/*
 * Holds mutable stroke settings for a Paint; the defaults are width 1, butt caps, miter joins and
 * no dash.
 */
package com.tf.thinkdroid.show.text;

import android.graphics.Paint;

/**
 * 선을 그릴 때의 선 모양: 굵기, 끝 모양, 이음 모양, 점선 간격.
 */
public final class StrokeStyle {

	public float width = 1.0f;

	public float miterLimit = 0;

	public float dashPhase = 0;

	public Paint.Cap cap = Paint.Cap.BUTT;

	public Paint.Join join = Paint.Join.MITER;

	/** 점선의 켜짐/꺼짐 길이가 번갈아 들어 있다. null 이면 실선. */
	public float[] dash = null;
}
