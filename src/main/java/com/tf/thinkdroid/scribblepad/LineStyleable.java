/*
 * The line settings a freehand pen exposes for reading and changing: color, width and cap.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Paint.Cap;

/**
 * A pen whose line the freehand tools and their popup set: color, width and cap.
 */
public interface LineStyleable {

	int getLineColor();

	float getLineWidth();

	Cap getCap();

	void setLineColor(int color);

	void setLineWidth(float width);

	void setLineCap(Cap cap);
}
