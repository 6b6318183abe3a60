/*
 * Keeps the slide zoom in step with the scroll viewport. updateLayout records the viewport size
 * and raises needsLayout. resetZoom acts only while that flag is set: it applies the fit scale,
 * resets the scroll position and clears the flag, so updateLayout must run first. setZoom clamps a
 * scale and hands it to the controller's applyScale.
 */
package com.tf.thinkdroid.show;

import java.awt.Dimension;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

public final class ShowZoomController {
	private final ShowZoomController2 controller;
	final ShowZoomController2 host;
	
	int viewHeight;
	int viewWidth;
	
	public float zoom = -1f;

	float savedScale;
	float currentScale = -1f;
	private float minZoom = 3f;

	boolean clamped = true;
	private boolean isWide = true;
	private int lastActionbarHeight = 0;

	boolean needsLayout = false;

	ShowZoomController(ShowZoomController2 host, ShowZoomController2 controller2) {
		this.host = host;
		controller = controller2;
		// viewWidth and viewHeight are still 0 here, so currentScale starts at 0 when a slide view
		// exists and at -1 otherwise.
		currentScale = computeFitScale();
	}

	/**
	 * Never below 3, the minZoom field; a fit scale above 3 is returned instead.
	 */
	final float getMinimumZoom() {
		return Math.max(computeFitScale(), minZoom);
	}

	final void resetZoom() {
		final float fitScale = computeFitScale();

		if (needsLayout) {
			savedScale = fitScale;

			setZoom(fitScale, false, true);

			final ShowScrollView scroller = controller.getScroller();
			if (scroller != null) {
				final ShowViewController modeHandler = controller.activity
						.getModeHandler();
				// In text select mode the scroller keeps the root view's target vertical position;
				// otherwise it returns to the top-left.
				if (modeHandler.isTextSelectMode()
						&& modeHandler.getRootView() != null) {
					final int y = modeHandler.getRootView().getTargetScrollY();
					scroller.setScrollX(0);
					scroller.setScrollY(y);
				} else {
					scroller.scrollTo(0, 0);
				}
			}

			needsLayout = false;
		}
	}

	public final void updateLayout() {
		ShowScrollView scr = controller.getScroller();
		boolean imeShown = false;
		
		// With no height recorded yet, or with the popup up, the keyboard counts as hidden.
		// Otherwise it counts as shown when the input method accepts text or the scroller is under
		// half the decor height.
		if (viewHeight == 0) {
			imeShown = false;
		} else {
			if (host.activity.getModeHandler().isSPopupShown()) {
				imeShown = false;
			} else {
				imeShown = ((InputMethodManager) host.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isAcceptingText();
				if(!imeShown) imeShown = controller.getScroller().getHeight() < host.activity.getWindow().getDecorView().getHeight()/2.0f;
			}
		}
        if (imeShown) {
	    	// Example: a stored size of 1080x1700 with a previous bar of 100 and a current bar of
	    	// 120 becomes width 1800 and height 960.
	    	if (viewWidth != scr.getWidth()) {
	    		int actionbarHeight =  host.activity.getActionbarManager().getActionbarHeight();
	    		boolean wasWide = isWide;
	    		
	    		int tmp = viewWidth;
	    		int droppedHeight = viewHeight;
	    		
	    		viewWidth = droppedHeight + lastActionbarHeight;
	        	viewHeight = tmp - actionbarHeight;
	        	
	        	isWide = ((float) viewWidth / viewHeight) < 0f;
	        	lastActionbarHeight = actionbarHeight;
	    		
	    		needsLayout = true;
	    	}
        } else {
	        viewWidth = scr.getWidth();
	        viewHeight = scr.getHeight();
	        
	        isWide = ((float) viewWidth / viewHeight) < 0f;
	        lastActionbarHeight = host.activity.getActionbarManager().getActionbarHeight();
	        needsLayout = true;
        }
	}

	/**
	 * Example for a 720x540 slide: a 1080x1920 view gives 1080/720 = 1.5. A 1920x1080 view first
	 * gives 2.67, but 540*2.67 exceeds 1080, so the result becomes 1080/540 = 2.0.
	 */
	public final float computeFitScale() {
		float result = -1f;

		if (controller.getSlideView() != null) {
			Dimension pageSize = controller.activity.getBitmapStorage().slideSize;
			float slideWidth = pageSize.width;
			float slideHeight = pageSize.height;

			int scrollWidth = viewWidth;
			int scrollHeight = viewHeight;

			if (slideWidth >= slideHeight) {
				result = scrollWidth / slideWidth;
				if (slideHeight * result > scrollHeight) {
					result = scrollHeight / slideHeight;
				}
			} else {
				result = scrollHeight / slideHeight;
				if (slideWidth * result > scrollWidth) {
					result = scrollWidth / slideWidth;
				}
			}
		}

		return result;
	}

	public final void scrollToOffset(float contentWidth, float contentHeight, float scale) {
		final ShowScrollView scr = controller.getScroller();
		final SlideView slideView = controller.activity
				.getActiveSlideView();
		int scrX = scr.getScrollX();
		int scrY = scr.getScrollY();
		int scrWidth = scr.getWidth();
		int scrHeight = scr.getHeight();
		int width = slideView.getWidth();
		int height = slideView.getHeight();
		int newScrX = 0, newScrY = 0;

		// An axis without overflow scrolls to 0.
		if (width > scrWidth) {
			// if there is a horizontal scroll bar
			newScrX = ShowZoomController2.computeScrollOffset(scrX, contentWidth, scale);
		}

		if (height > scrHeight) {
			// if there is a vertical scroll bar
			newScrY = ShowZoomController2.computeScrollOffset(scrY, contentHeight, scale);
		}

		scr.scrollTo(newScrX, newScrY);
		scr.invalidate();
	}

	public final float setZoom(float z, boolean clampToDevice,
			boolean clampToMaxZoom) {
		float minZoom;
		float maxZoom;

		// With clampToDevice the scale is held between savedScale and getMinimumZoom(); otherwise
		// it only has to be at least 0. clampToMaxZoom is only stored in clamped.
		if (clampToDevice) {
			minZoom = savedScale;
			maxZoom = getMinimumZoom();
		} else {
			minZoom = 0f;
			maxZoom = Float.MAX_VALUE;
		}

		float oldScale = Math
				.max(minZoom, Math.min(z, maxZoom));

		clamped = clampToMaxZoom;

		currentScale = oldScale;
		controller.applyScale(oldScale);
		return oldScale;
	}
}
