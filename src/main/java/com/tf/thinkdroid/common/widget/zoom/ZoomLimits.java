/*
 * Two getters that bound the zoom factor a zoomable content may take.
 */
package com.tf.thinkdroid.common.widget.zoom;

/**
 * The smallest and largest zoom a zoomable content takes.
 */
public interface ZoomLimits {

	float getMinZoom();

	float getMaxZoom();
}
