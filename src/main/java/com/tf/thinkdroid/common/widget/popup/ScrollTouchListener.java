/*
 * Touch listener for one arrow button that scrolls the wrapper's scroll view by 20 dp per press.
 * The direction is fixed when the listener is built.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DisplayUtils;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
final class ScrollTouchListener implements View.OnTouchListener {


    private final ContentWrapper wrapper;
	private boolean up;
	
	public ScrollTouchListener(ContentWrapper wrapper, Boolean up)
    {
        this.wrapper = wrapper;
        this.up = up;
    }

    @Override
    public final boolean onTouch( View v, MotionEvent event ) {
        int scrollOffset = wrapper.scrollView.getScrollY();
        switch (event.getAction()) {
        
        // Only a press starts a scroll, so holding the button still moves one step.
        case MotionEvent.ACTION_DOWN:
            if (up)
            {
            	// Example: at offset 100 with 20 dp equal to 40 px, the target is 60.
            	final int new_scrollY = scrollOffset - DisplayUtils.dpToPx(wrapper.context, 20);
                wrapper.scrollView.smoothScrollTo(wrapper.scrollView.getScrollX(), new_scrollY);
            }
            else
            {
            	final int new_scrollY = scrollOffset + DisplayUtils.dpToPx(wrapper.context, 20);
                wrapper.scrollView.smoothScrollTo( wrapper.scrollView.getScrollX(), new_scrollY );
            }
            break;
        }

        // Returning true for every action keeps the rest of the gesture coming to this listener.
        return true;
    }
}
