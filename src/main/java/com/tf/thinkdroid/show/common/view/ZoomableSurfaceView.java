/*
 * An abstract surface view holding a zoom factor for content that a ZoomScrollView scrolls over.
 * Subclasses give the content size at the current zoom and the fitting base zoom, and re-lay
 * themselves out in refreshLayout. setZoom stores the zoom and then calls refreshLayout.
 * zoomToCenter also has the parent scroll view clamp its position.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A surface that draws zoomable content for a {@link ZoomScrollView}. The zoom is the content
 * scale; the base zoom is the one at which the content fits the view's width.
 */
public abstract class ZoomableSurfaceView extends SurfaceView {
	/**
	 * The zoom multiplies the content's natural size; it starts at 1.
	 */
	protected float zoom = 1.0f;

	public ZoomableSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getZoom() {
		return zoom;
	}

	/**
	 * The zoom at which the content fits the view's width.
	 */
	public abstract float getBaseZoom();

	/**
	 * Content width at the current zoom.
	 */
	public abstract int getContentWidth();

	/**
	 * Content height at the current zoom.
	 */
	public abstract int getContentHeight();

	/**
	 * Sets the zoom; the content is laid out again.
	 */
	public void setZoom(float zoom) {
		this.zoom = zoom;
		// setZoom does not clamp the scroll position itself; callers such as zoomToCenter do that
		// through the parent.
		refreshLayout();
	}

	/**
	 * Lays the content out again at the current zoom and redraws it.
	 */
	public abstract void refreshLayout();

	/**
	 * After a zoom gesture: content smaller than the base zoom goes back to it, and content
	 * narrower than the view is centred.
	 */
	public void zoomToCenter() {
		if (zoom < getBaseZoom()) {
			// A zoom below the base zoom is raised to it.
			setZoom(getBaseZoom());
		}
		// After the content shrinks, the old scroll position may lie past the new end, so the
		// parent pulls it back into range.
		if (getParent() instanceof ZoomScrollView) {
			((ZoomScrollView) getParent()).clampScroll();
		}
		invalidate();
	}
}
