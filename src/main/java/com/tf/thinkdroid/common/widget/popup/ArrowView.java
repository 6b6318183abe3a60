/*
 * Draws one scroll arrow above or below a popup's scroll view and enables or dims it from the
 * current vertical scroll offset. The offset comes in through setScrollOffset, which stores it and
 * re-evaluates the state. An up arrow turns off at the top. A down arrow compares the scroll
 * view's height plus the offset against the content height.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

@SuppressWarnings({
    "synthetic-access"
})
final class ArrowView extends ImageView
{
    // Supplies the scroll view and content view whose heights decide when the down arrow is at the
    // end.
    private final ContentWrapper wrapper;
    private boolean up = true;
    // Last offset passed to setScrollOffset, so the state can be recomputed later without a new
    // scroll event.
    int scrollOffset = 0;
	private Drawable arrowDrawable;
   
    /**
     * 스크롤 화살표 뷰를 생성합니다.
     * @param wrapper
     * @param context
     * @param direction
     * @param arrowDrawable 스크롤 버튼 이미지
     */
    public ArrowView( ContentWrapper wrapper, Context context, Boolean direction, Drawable arrowDrawable )
    {
        super( context );
        this.wrapper = wrapper;
        // A null direction gives a disabled arrow with no image and no padding, and its state is
        // never computed here.
        if ( direction == null ) {
            setEnabled( false );
        }
        else {
            this.up = direction;
            this.arrowDrawable = arrowDrawable;
	        setImageDrawable( this.arrowDrawable );
	        // The 6-pixel gap goes on the outer edge, top for up and bottom for down.
	        if (up)
	            setPadding( 0, 6, 0, 0 );
	        else
                setPadding( 0, 0, 0, 6 );
            updateState( 0 );
            
        }
    }

    public final void setScrollOffset( int scrollOffset )
    {
        this.scrollOffset = scrollOffset;
        updateState( scrollOffset );
    }

    final void updateState( int scrollOffset )
    {   
    	
        if (up)
        {
            if (scrollOffset <= 0)
            {
                setAlpha(80);
                setEnabled( false );
            }
            else
            {
                setColorFilter(null);
                setAlpha(255);
                setEnabled( true );
            }
        }
        else
        {
        	// 컨텐츠 끝까지 스크롤되었으면 비활성화
        	if ( wrapper.scrollView.getHeight() + scrollOffset >= wrapper.contentView.getHeight()) {
                // For example, a 200 px viewport scrolled to 300 over 500 px of content gives 500
                // >= 500, so the down arrow dims to alpha 80 and is disabled.
                setAlpha(80);
                setEnabled( false );
        	}
        	else {
                setColorFilter(null);
                setAlpha(255);
                setEnabled( true );
        	}
        }

        invalidate();
    }
}
