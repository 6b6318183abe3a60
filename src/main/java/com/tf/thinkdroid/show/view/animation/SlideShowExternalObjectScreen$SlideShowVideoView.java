package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.widget.VideoView;

import java.awt.Rectangle;

public class SlideShowExternalObjectScreen$SlideShowVideoView extends VideoView
{
    /**
     * Bounds in unzoomed slide units; applyOriginalBounds requires them to be set first.
     */
    private Rectangle originalBounds;
	final SlideShowExternalObjectScreen screen;

    int measuredX;

    int measuredY;

    int measuredWidth;

    int measuredHeight;
    

    public SlideShowExternalObjectScreen$SlideShowVideoView(SlideShowExternalObjectScreen screen, Context context)
    {
	    super(context);
		this.screen = screen;
    }

    /** Saves a original bounds */
    public void setOriginalBounds(Rectangle bounds) {
        originalBounds = bounds;
    }

    /** Applies a original bounds. */
    public final void applyOriginalBounds() {
        // Each bound is truncated to an int before scaling and rounding. A value of 10.7 at zoom
        // 1.5 gives round(10 * 1.5) = 15.
        setMeasuredX( Math.round( (int)(double)originalBounds.x * screen.zoomFactor ) );
        setMeasuredY( Math.round( (int)(double)originalBounds.y * screen.zoomFactor ) );
        setMeasuredWidth( Math.round( (int)(double)originalBounds.width * screen.zoomFactor ) );
        setMeasuredHeight( Math.round( (int)(double)originalBounds.height * screen.zoomFactor ) );
        setMeasuredDimension( measuredWidth, measuredHeight );
    }

    /**
     * Sets the object's measured left position.
     *  
     * @param x the object's left position.
     */
    public void setMeasuredX( int x ) {
        measuredX = x;
    }

    /**
     * Sets the object's measured top position.
     *  
     * @param y the object's top position.
     */
    public void setMeasuredY(int y) {
        measuredY = y;
    }

    /**
     * Sets the object's measured width.
     *  
     * @param x the object's width.
     */
    public void setMeasuredWidth(int x) {
        measuredWidth = x;
    }

    /**
     * Sets the object's measured height.
     *  
     * @param y the object's height.
     */
    public void setMeasuredHeight(int y) {
        measuredHeight = y;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size always comes from the zoomed bounds, ignoring the parent's measure spec.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
