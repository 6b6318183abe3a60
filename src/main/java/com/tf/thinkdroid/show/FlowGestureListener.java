/*
 * Turns touch gestures, pinches, keys, mouse-wheel motion and pen hover into scrolling, zooming
 * and slide moves on the flow view. Every handler fetches the FlowViewScroller from the activity
 * when the event arrives, and most of them do nothing when it is null. The inherited active flag
 * is raised by onScaleBegin and cleared by onScaleEnd, and while it is set onScroll and onFling
 * ignore input. wasAnimating carries state from onDown to onSingleTapConfirmed.
 */
package com.tf.thinkdroid.show;

import android.graphics.Rect;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.common.view.flow.FlowScrollPhysics;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.common.view.flow.FlowSnapScroller;
import com.tf.thinkdroid.show.doc.ShowDocSession;

final class FlowGestureListener extends ShowInputHandler
{
	/**
	 * Made on the first mostly-vertical fling as a FlowSnapScroller and reused for every later
	 * one.
	 */
	private FlowScrollPhysics flingHandler;

	// Set when a touch stopped a running fling, so the following tap does not toggle full screen.
	private boolean wasAnimating = false;

	/**
	 * Pen hover flings move the content against the reported velocity, and isMoreScroll tells the
	 * hover helper whether any room is left to scroll in that direction.
	 */
	private SPenHoverFlingListener hoverFlingListener = new SPenHoverFlingListener()
		{
			public void onFling(float velocityX, float velocityY)
			{
				activity.fullScreener.removeAutoHide();

				FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
				flowViewScroller.stopScroll();
				flowViewScroller.fling((int)-velocityX, (int)-velocityY);
			}

			public boolean isMoreScroll(float velocityX, float velocityY)
			{
				FlowViewScroller flowViewScroller = activity.getFlowViewScroller();

				// fling negates the velocity, so a positive value moves toward the top or left
				// edge; within 5 pixels of it nothing is left, so scrollY 3 with velocityY 100
				// returns false.
				if (velocityY > 0 && flowViewScroller.getScrollY() < 5)
					return false;
				// With content height 2000, view height 800 and scrollY 1197, the sum 1997 exceeds
				// 1995, so no more downward scrolling is reported.
				if (velocityY < 0 && flowViewScroller.getScrollY() + flowViewScroller.getHeight() > flowViewScroller.flowSlideViewHeight - 5)
					return false;
				if (velocityX > 0 && flowViewScroller.getScrollX() < 5)
					return false;
				if (velocityX < 0 && flowViewScroller.getScrollX() + flowViewScroller.getWidth() > flowViewScroller.flowSlideViewWidth - 5)
					return false;

				return true;
			}
		};

	FlowGestureListener(ShowActivity activity, boolean sideBySide)
	{
		super(activity, sideBySide);
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event)
	{
		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();

		// Only key-down events are handled
		if (flowViewScroller == null || event.getAction() != KeyEvent.ACTION_DOWN)
			return false;

		int keyCode = event.getKeyCode();
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_I:
			case KeyEvent.KEYCODE_PLUS:
				// zooming in
				flowViewScroller.zoomBy(1.2f, flowViewScroller.getWidth() * 0.5f, flowViewScroller.getHeight() * 0.5f);
				break;

			case KeyEvent.KEYCODE_O:
			case KeyEvent.KEYCODE_MINUS:
				// zooming out
				flowViewScroller.zoomBy(0.8f, flowViewScroller.getWidth() * 0.5f, flowViewScroller.getHeight() * 0.5f);
				break;

			default:
				return false;
		}

		return true;
	}

	/**
	 * Outside fit mode the arrow keys pan by a tenth of the view size, for example 90 pixels on a
	 * 900-pixel-high view, after setting the scroll-by-key flag; in fit mode the page keys, up,
	 * down and move-end change the slide instead.
	 */
	@Override
	public boolean handleKeyCode(int keyCode)
	{
		boolean handled = true;
		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (!flowViewScroller.fitMode)
		{
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					final int scrollHeight = flowViewScroller.getHeight() / 10;
					flowViewScroller.setScrollByKey(true);
					flowViewScroller.scrollBy(0, scrollHeight);
					break;
				}

				case KeyEvent.KEYCODE_DPAD_UP:
				{
					final int scrollHeight = flowViewScroller.getHeight() / 10;
					flowViewScroller.setScrollByKey(true);
					flowViewScroller.scrollBy(0, -scrollHeight);
					break;
				}

				case KeyEvent.KEYCODE_DPAD_LEFT:
				{
					final int scrollWidth = flowViewScroller.getWidth() / 10;
					flowViewScroller.setScrollByKey(true);
					flowViewScroller.scrollBy(-scrollWidth, 0);
					break;
				}

				case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					final int scrollWidth = flowViewScroller.getWidth() / 10;
					flowViewScroller.setScrollByKey(true);
					flowViewScroller.scrollBy(scrollWidth, 0);
					break;
				}

				default:
					handled = false;
			}
		}
		else
		{
			// -1 means no target slide. At the first slide, page up or up gives 0 - 1 = -1, so
			// nothing moves, yet handled stays true and the key is consumed.
			int newSlideNumber = -1;
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_PAGE_DOWN:
				{
					newSlideNumber = activity.getFlowSlideView().firstVisibleIndex + 1;
					break;
				}

				case KeyEvent.KEYCODE_PAGE_UP:
				{
					newSlideNumber = activity.getFlowSlideView().firstVisibleIndex - 1;
					break;
				}

				case KeyEvent.KEYCODE_DPAD_UP:
				{
					newSlideNumber = activity.getFlowSlideView().firstVisibleIndex - 1;
					break;
				}

				case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					newSlideNumber = activity.getFlowSlideView().firstVisibleIndex + 1;
					break;
				}

				case KeyEvent.KEYCODE_MOVE_END:
				{
					ShowDocSession document = activity.getCore().getDocumentHolder().session;
					newSlideNumber = document.getSlideCount() - 1;
					break;
				}

				default:
				{
					handled = false;
				}
			}

			if(newSlideNumber != -1)
			{
				activity.getCore().goToSlide(newSlideNumber);
				activity.getFlowSlideView().setPositioning();
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * In fit mode a double tap zooms to the stored zoomScale, skipped when that is -1; otherwise
	 * zoomToPoint acts at the tap position. The tap is always consumed.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent evt)
	{
		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (flowViewScroller != null)
		{
			final float atX = evt.getX();
			final float atY = evt.getY();
			if (flowViewScroller.fitMode)
			{
				if (flowViewScroller.zoomScale != -1)
					tryZoomToFitPage(flowViewScroller, atX, atY);
			}
			else
			{
				flowViewScroller.zoomToPoint(atX, atY);
			}
		}

		return true;
	}

	/**
	 * Zooms from the view's current zoom to zoomScale about the tap point. The active handler's
	 * active flag, the same field that makes onScroll and onFling here ignore input, is raised
	 * around applyZoom and then set to false, not to its earlier value.
	 */
	private void tryZoomToFitPage(FlowViewScroller flowViewScroller, final float atX, final float atY)
	{
		final ZoomableSurfaceView zoomableView = flowViewScroller.getZoomableView();
		if (zoomableView == null)
			return;
		final float oldScale = zoomableView.getZoom();
		final float newScale = flowViewScroller.zoomScale;
		flowViewScroller.activity.getInputHandler().getActiveHandler().active = true;
		flowViewScroller.applyZoom(zoomableView, oldScale, newScale, atX, atY, false);
		flowViewScroller.activity.getInputHandler().getActiveHandler().active = false;
	}

	/**
	 * A running fling is aborted and the view's animating flag cleared; wasAnimating records that
	 * this happened.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		wasAnimating = false;

		// Abort any pending flings
		FlowViewScroller viewScroller = activity.getFlowViewScroller();
		if (viewScroller != null)
		{
			Scroller scroller = viewScroller.getScroller();
			if (!scroller.isFinished())
			{
				scroller.abortAnimation();
				((FlowSlideView)viewScroller.getZoomableView()).animating = false;
				wasAnimating = true;
			}
		}
		return false;
	}
	
	@Override
    public void onLongPress(MotionEvent e) {

        FlowSlideView slideView = activity.getFlowSlideView();
        if (slideView != null) {
            
            slideView.updateSearchState();
        }
        
    }

	/**
	 * Pans by the rounded distances, so 2.6 becomes 3. Input during a pinch, before the debounce
	 * has elapsed or with two pointers is dropped but still reported handled; an active widget
	 * makes the method return false.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
	    boolean handled = true;
		if (!active && this.isDebounceElapsed() && e2.getPointerCount() != 2)
		{
			FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
			if (flowViewScroller != null)
			{
				if (flowViewScroller.widgetState != null && flowViewScroller.widgetState.active)
					handled = false;
				else
				{
					if (activity.fullScreener.isSafeToTrigger(e1))
						activity.fullScreener.requestFullScreen(true);

					flowViewScroller.scrollBy(Math.round(distanceX), Math.round(distanceY));
				}
			}
		}
		return handled;
	}

	/**
	 * Only flings faster vertically than horizontally reach the snap scroller; the others are
	 * consumed without moving. The velocity is negated and rounded, so a downward 1500.4 passes
	 * -1500.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
	    boolean handled = true;
		if (e2.getPointerCount() == 2 || this.active || !isDebounceElapsed())
		{
			return true;
		}

		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (flowViewScroller != null)
		{
			if (flowViewScroller.widgetState != null && flowViewScroller.widgetState.active)
				handled = false;
			else
			{
			    
				if (Math.abs(velocityX) < Math.abs(velocityY))
				{
					if (flingHandler == null)
						flingHandler = new FlowSnapScroller(activity);
					
					flingHandler.adjustScroll(flowViewScroller, -Math.round(velocityY));
				}
			}
		}
		return handled;
	}

	/**
	 * Each incremental factor is applied about the focus saved in onScaleBegin, not the current
	 * focus; a factor of exactly 1.0 is skipped.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		if (activity.getModeHandler().searchMode)
			return false;

		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (flowViewScroller != null)
		{
			float scale = detector.getScaleFactor();
			if (scale != 1.0)
				flowViewScroller.zoomBy(scale, downX, downY);
		}

		return true;
	}

	/**
	 * Refused in search mode or when sideBySide is false. Accepting raises active, saves the focus
	 * point and puts the scroller in mode 4 until onScaleEnd.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		if (activity.getModeHandler().searchMode || !sideBySide)
			return false;

		active = true;
		downX = detector.getFocusX();
		downY = detector.getFocusY();
		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (flowViewScroller != null)
		{
			flowViewScroller.setCurrentMode(4);

			return true;
		}
		return false;
	}

	/**
	 * Applies the last factor, returns the scroller to mode 0, stamps lastEventTime and clamps
	 * negative offsets before zoomToCenter.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		if (activity.getModeHandler().searchMode)
			return;

		active = false;
		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (flowViewScroller != null)
		{
			
			float scale = detector.getScaleFactor();
			if (scale != 1.0)
				flowViewScroller.zoomBy(scale, downX, downY);
			flowViewScroller.setCurrentMode(0);

			this.lastEventTime = System.currentTimeMillis();

			// A negative offset left by zooming, such as scrollX -12, becomes 0; a non-negative
			// one is written back unchanged.
			int x;
			if ((x = flowViewScroller.getScrollX()) < 0)
				flowViewScroller.setScrollX(0);
			else
				flowViewScroller.setScrollX(x);

			if ((x = flowViewScroller.getScrollY()) < 0)
				flowViewScroller.setScrollY(0);
			else
				flowViewScroller.setScrollY(x);
		}

		flowViewScroller.getZoomableView().zoomToCenter();
	}

	/**
	 * Unless a widget is active, a tap toggles selection while the flow view is in action mode,
	 * and only then is true returned.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		boolean handled = false;
		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (flowViewScroller == null || flowViewScroller.widgetState == null || !flowViewScroller.widgetState.active)
		{
			FlowSlideView flowView = activity.getFlowSlideView();
			if (flowView != null && flowView.isActionModeActive())
			{
				flowView.toggleSelection(e);
				handled = true;
			}
		}

		return handled;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		// A tap that only stopped a fling does not toggle full screen.
		if (!wasAnimating)
		{
			activity.fullScreener.toggle();
		}

		return false;
	}

	@Override
	public boolean onGenericMotion(View v, MotionEvent event)
	{
		boolean handled = false;

		FlowViewScroller flowViewScroller = activity.getFlowViewScroller();
		if (event.getSource() == InputDevice.SOURCE_MOUSE)
		{
			if (event.getAction() == MotionEvent.ACTION_SCROLL)
			{
				if (flowViewScroller != null && (flowViewScroller.widgetState == null || !flowViewScroller.widgetState.active))
				{
					// Each wheel unit scrolls 15 pixels, upward for positive values. The axis
					// value is truncated before multiplying, so 2.0 moves scrollY by -30 while 0.5
					// moves it by nothing.
					flowViewScroller.scrollTo(flowViewScroller.getScrollX(), flowViewScroller.getScrollY() - (int)event.getAxisValue(9 /* AXIS_VSCROLL */) * 15);
					handled = true;
				}
			}
		}
		else
		{
			final View verticalScrollBar = activity.findViewById(R.id.show_ui_flow_scroller);

			if (activity.getModeHandler().isSlideShowMode() == false) // not in slide-show mode
			{
				final FlowViewScroller view = activity.getFlowViewScroller();

				// Hover scrolling applies only outside slide-show mode and when the content is
				// larger than the view in either dimension.
				if (view.getWidth() < view.flowSlideViewWidth || view.getHeight() < view.flowSlideViewHeight)
				{
					// The flow view's visible bounds are shifted to start at 0,0 and adjusted for
					// the action bar top before going to the hover helper.
					Rect rect = visibleBounds;
					com.tf.thinkdroid.write.ni.util.WriteUtils.getVisibleBounds(activity.findViewById(R.id.show_ui_flowview), rect);
					rect.offset(-rect.left, -rect.top);
					ShowUtils.applyActionBarTop(activity, rect);
					SamsungUtils.handleSPenHoverScrollEvent(activity, verticalScrollBar, event, hoverFlingListener, rect);

					// When the pen leaves, full-screen hiding is scheduled and any scroll in
					// progress is stopped.
					if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT)
					{
						activity.fullScreener.scheduleHide();

						flowViewScroller.stopScroll();
					}

					handled = true;
				}
			}
		}
		return handled;
	}

	/**
	 * Reused for every hover event rather than allocated each time.
	 */
	private Rect visibleBounds = new Rect();
}
