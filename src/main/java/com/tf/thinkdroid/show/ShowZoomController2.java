package com.tf.thinkdroid.show;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * A class which controls the zoom function of the Show application.
 */
public final class ShowZoomController2 {
	public final ShowZoomController zoomState;
	protected final ShowActivity activity;
	
	public boolean autoFit = false;

	/** Set when the next layout of the slide view should centre it in the scroller. */
	public boolean centerOnLayout = false;
	
	private ShowScrollView scroller;
    
	public ShowZoomController2(ShowActivity activity) {
		this.activity = activity;
		// The controller passes itself twice as the two constructor arguments of the zoom state.
		this.zoomState = new ShowZoomController(this, this);
		
		// Scrolling bar
		this.scroller = (ShowScrollView) activity.findViewById(R.id.show_ui_screen_scroller);
	}
	
	/**
	 * The minimum zoom is the fitted scale, and the maximum reported here is the saved scale.
	 */
	public final float getZoomMin() {
		return zoomState.currentScale;
	}
	
	public final float getZoomMax() {
		return zoomState.savedScale;
	}

	/**
	 * Apply the zoom factor; the shape selection is cleared first unless text is being selected.<br>
	 * @param zoom - the new zoom factor
	 * @return the zoom value actually applied
	 */
	public final float applyZoom(final float zoom) {
		ShapeList shapeList = this.activity.getActiveShapes();
		
		// Shape selection is cleared before zooming, except while text is being selected.
		if (!this.activity.getModeHandler().isTextSelectMode() && shapeList.getShapeCount() > 0) {
			this.activity.getCore().setSelectedShapes(null, true);
		}
		
		final float newZoom = zoomState.setZoom(zoom, true, false);
		// The requested zoom is stored only when setZoom applied it unchanged; a clamped result
		// leaves the stored zoom alone.
		if (zoom == newZoom) {
			zoomState.zoom = zoom;
		}
		return newZoom;
	}
	
	/**
	 * The scale the slide is shown at now.
	 */
	public final float getZoom() {
		return zoomState.currentScale;
	}

	/**
	 * Refresh the zoom value in the zoom state object.<br>
	 */
	public final void refreshZoom() {
		updateZoomBounds(false);
	}
	
	public final void updateZoomBounds(final boolean force) {
		// Bounds are recomputed on first use (scale 0), when forced, or when a layout is pending.
		if(zoomState.currentScale == 0 || force || zoomState.needsLayout) {
			// figure out current view size
			if(zoomState.currentScale == 0) {
				// The view size is read from the decor view only once, while no scale has been set
				// yet.
				FrameLayout w = (FrameLayout)activity.getWindow().getDecorView();
				zoomState.viewHeight = w.getHeight();
				zoomState.viewWidth = w.getWidth();
			}
			
			// redo zoom limits
			zoomState.resetZoom();
		}
	}
	
	/**
	 * Adjust the scroll bar position after the slide size was changed.
	 */
	public final void adjustScrollOffset(final float pivotX, final float pivotY) {
		// s is the ratio of target zoom to current scale, for example 2.0 / 1.0 = 2.
		final float s = (zoomState.zoom != -1 && zoomState.currentScale > 0)
				? zoomState.zoom / zoomState.currentScale : 1f;	// scroller factor
		
		final ShowScrollView scrollView = getScroller();
		final SlideView slideView = activity.getActiveSlideView();
		
		final int offsetX = scrollView.getScrollX();
		final int offsetY = scrollView.getScrollY();
		final int scrollViewWidth = scrollView.getWidth();
		final int updatedSlideWidth = (int)(slideView.getWidth() * s);
		final int updatedSlideHeight = (int)(slideView.getHeight() * s);
		
		// new horizontal offset of slide
		final int horOffset = updatedSlideWidth > scrollViewWidth
				? computeScrollOffset(offsetX, pivotX, s)
				: 0;
		// new vertical offset of slide
		final int verOffset = updatedSlideHeight > scrollView.getHeight()
				? computeScrollOffset(offsetY, pivotY, s)
				: 0;
		
		// update the scroller layout
		scrollView.updateScrollLayout(horOffset,	// the new offset X of the slide
				verOffset,		// the new offset Y of the slide
				updatedSlideWidth, 		// updated slide width after scaling
				updatedSlideHeight);		// updated slide height after scaling
		
		// -1 means no pending zoom; otherwise it is reapplied after the layout update.
		if (zoomState.zoom != -1) {
			zoomState.setZoom(zoomState.zoom, true, false);
		}
	}
	
	/**
	 * @return the clamped flag of the zoom state
	 */
	public final boolean isZoomPending() {
		return zoomState.clamped;
	}

	/**
	 * Determine if the content view does not fit into the padded area of the scroller.<br>
	 * @return true if the content is larger than the area, false if it fits or there is no content
	 */
	public final boolean isContentSmallerThanView() {
		boolean ret = false;
		
		// get refs
		final ShowScrollView scroller = getScroller();
		final View view = scroller.getChildAt(0);
		
		if(view != null) {
			// get dimensions
			final int cw = view.getWidth();
			final int ch = view.getHeight();
			// check for potential extra space
			final int pw = scroller.getWidth() - (scroller.getPaddingLeft() + scroller.getPaddingRight());
			final int ph = scroller.getHeight() - (scroller.getPaddingTop() + scroller.getPaddingBottom());
			// True when the content is wider or taller than the padded area, despite the method's
			// name.
			ret = !(pw >= cw && ph >= ch);
		}
		
		return ret;
	}

	/**
	 * Whether the page holds no slide view (it was cleared between pages).
	 */
	public final boolean isCleared() {
		return getSlideView() == null;
	}

	/**
	 * Brings the slide view now on the page to the current zoom: the zoom limits are checked
	 * again and the scale is applied to it.
	 */
	public final void update() {
		updateZoomBounds(false);
		if (zoomState.currentScale > 0) {
			applyScale(zoomState.currentScale);
		}
	}

	/**
	 * Whether the page's scroller is shown (the page mode's twin of the flow view scroller).
	 */
	public final boolean isVisible() {
		ShowScrollView scroller = getScroller();
		return scroller != null && scroller.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the page's scroller.
	 */
	public final void show() {
		ShowScrollView scroller = getScroller();
		if (scroller != null) {
			scroller.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Whether the zoom controls are shown.
	 */
	public final boolean isActive() {
		View ctrl = activity.findViewById(R.id.show_ui_zoom_controls);
		return ctrl != null && ctrl.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides the zoom controls.
	 */
	public final void deactivate() {
		ZoomControls ctrl = (ZoomControls) activity.findViewById(R.id.show_ui_zoom_controls);
		if (ctrl != null) {
			ctrl.hide();
		}
	}

	/**
	 * Get the current slide scroller.
	 * @return the scroller object
	 */
	final ShowScrollView getScroller() {
		if (this.scroller == null) {
			this.scroller = (ShowScrollView) activity.findViewById(R.id.show_ui_screen_scroller);
		}
		
		return this.scroller;
	}

	/**
	 * Get the layout that contains the SlideView instance.<br>
	 * @return the layout that contains the SlideView view
	 */
	final FrameLayout getContentLayout() {
		FrameLayout lay = null;
		ShowScrollView fsc = getScroller();
		if(fsc != null) {
			// Assumes the scroller's first child is a ViewGroup whose first child is a
			// FrameLayout.
			lay = (FrameLayout)((ViewGroup)fsc.getChildAt(0)).getChildAt(0);
		}
		return lay;
	}

	/**
	 * Get the slide view.
	 * @return the SlideView instance
	 */
	final SlideView getSlideView() {
		FrameLayout frame = getContentLayout();
		if(frame != null) {
			View view = frame.getChildAt(0);
			if(view != null && view instanceof SlideView) {
				return (SlideView)view;
			}
		}
		return null;
	}

	final void applyScale(final float scale) {
		SlideView slideView = getSlideView();
		if (slideView != null) {
			slideView.setScale(scale);
		}
		updateZoomControls(scale);
	}
	
	/**
	 * Update the Zoom controls state.<br>
	 * 
	 * @param scale - the current slide scale.
	 */
	public final void updateZoomControls(final float scale) {
		// get zoom ctrl's field
		ZoomControls ctrl = (ZoomControls)
				activity.findViewById(R.id.show_ui_zoom_controls);
		
		if (ctrl == null) {
			return;
		}
		
		// Modify the enabled state of the existing ZoomControls buttons
		ctrl.setIsZoomInEnabled(scale < zoomState.getMinimumZoom());
		// Zoom out is enabled only above the saved scale that getZoomMax returns.
		ctrl.setIsZoomOutEnabled(scale > getZoomMax());
	}
	
	/**
	 * Computes the new scroll offset so that the pivot point keeps its position after scaling.<br>
	 * @param scrollOffset - the previous scroll offset in pixels
	 * @param postionDelta - the pivot position relative to the view
	 * @param scaleDelta - the scale ratio
	 * @return the new scroll offset in pixels
	 */
	public static int computeScrollOffset(final int scrollOffset, final float postionDelta, final float scaleDelta) {
		// Keeps the pivot fixed on screen: offset 100, pivot 50, ratio 2 gives (100 + 50) * 2 - 50
		// = 250.
		return (int) ((scrollOffset + postionDelta)*scaleDelta - postionDelta);
	}
}
