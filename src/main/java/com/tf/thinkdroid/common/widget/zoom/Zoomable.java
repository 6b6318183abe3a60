/*
 * A zoom target: reads and sets its zoom factor, and exposes the view that shows the zoomed
 * content.
 */
package com.tf.thinkdroid.common.widget.zoom;

import android.view.View;

/**
 * A view whose content can be zoomed: its current zoom, a new zoom, and the view that shows the
 * content.
 */
public interface Zoomable {

	float getCurrentZoom();

	void setZoom(float value);

	View getContentView();
}
