/*
 * Scroll view inside ContentWrapper that keeps the wrapper's arrow buttons in sync with its scroll
 * position. Scroll changes and window visibility changes push the vertical offset to every arrow.
 * Each draw also shows or hides both arrows. On the first draw with no arrows, the wrapper is
 * asked to build them. Measuring caps the height at maxHeight, unless the wrapper has a fixed
 * size.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ScrollView;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
final class PopupScrollView extends ScrollView 
{
    /**
     * Upper bound in pixels on the measured height; ContentWrapper sets it from a dimension
     * resource and setMaxHeight.
     */
    int maxHeight;
    private final ContentWrapper wrapper;
    public boolean scrollable = false;

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
	}
	 
	
    public PopupScrollView(ContentWrapper wrapper, Context context) {
        super(context);
        this.wrapper = wrapper;
    }
    
    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The new top offset t goes to every arrow so each one can decide whether it is usable.
        for ( int i = 0; i < wrapper.arrowButtons.size(); i++) {
            ((ArrowView)wrapper.arrowButtons.get( i )).setScrollOffset( t );
        }     
    }

        @Override
    protected final void dispatchDraw( Canvas canvas )
    {
        // flag takes the up arrow's (index 0) enabled state, and flag1 takes the state of the last
        // arrow after it.
        boolean flag = false;
        boolean flag1 = false;
        for ( int i = 0; i < wrapper.arrowButtons.size(); i++ )
        {
            final ArrowView arrowView = (ArrowView) wrapper.arrowButtons.get(i);
            final ArrowView arrowView2 = arrowView;
            
            arrowView2.setScrollOffset( arrowView2.scrollOffset );
            if ( i == 0 )
                flag = arrowView2.isEnabled();
            else
				flag1 = arrowView2.isEnabled();
        }

        // If either arrow can still scroll, both are shown; otherwise both become INVISIBLE, which
        // keeps their layout space.
        if ( flag || flag1 ) {
        	if (wrapper.arrowButtons.size() == 0) {
        		wrapper.setScrollView();
        	}
	        View upBtn = (View)wrapper.arrowButtons.get(0);
	        View downBtn = (View)wrapper.arrowButtons.get(1);
	        
	        
	        if ( upBtn.getVisibility() != VISIBLE || downBtn.getVisibility() != VISIBLE  )
	        {
	            upBtn.setVisibility( VISIBLE );
	            downBtn.setVisibility( VISIBLE );
	        }
        }
        else {
        	// With no arrows yet, the loop above leaves both flags false and control lands here;
        	// setScrollView builds the up and down arrows, so indexes 0 and 1 exist.
        	if (wrapper.arrowButtons.size() == 0) {
        		wrapper.setScrollView();
        	}
	        View upBtn = (View)wrapper.arrowButtons.get(0);
	        View downBtn = (View)wrapper.arrowButtons.get(1);
	        // Visibility is only set when it differs, which avoids extra invalidation on every
	        // draw.
	        if ( upBtn.getVisibility() != INVISIBLE || downBtn.getVisibility() != INVISIBLE )
	        {
	            upBtn.setVisibility( INVISIBLE );
	            downBtn.setVisibility( INVISIBLE );
	        }
        }

        
        super.dispatchDraw( canvas );
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see android.widget.ScrollView#onWindowVisibilityChanged(int)
     */
    @Override
    protected final void onWindowVisibilityChanged( int visibility )
    {
        super.onWindowVisibilityChanged( visibility );
        // Re-evaluates each arrow from its stored offset, because view heights may have changed
        // while the window was hidden.
        for ( int i = 0; i < wrapper.arrowButtons.size(); i++ )
        {
            final ArrowView arrowView = (ArrowView) wrapper.arrowButtons.get(i);
            final ArrowView arrowView2 = arrowView;
            arrowView2.updateState( arrowView2.scrollOffset );
        }
    }


	@Override
	protected final void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Example: a 450 px content height with maxHeight 300 measures as 300.
        setMeasuredDimension( width, height > maxHeight ? maxHeight : height );
        // When setSize has given both width and height, they replace the capped measurement.
        if(wrapper.width != null && wrapper.height != null) {
        	setMeasuredDimension( wrapper.width, wrapper.height ); 
        }
	}
}
