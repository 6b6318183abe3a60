/*
 * Builds a closed tab-shaped Path and a hit rectangle from a layout box, and keeps a selected
 * flag. The path starts at the bottom-left corner, climbs a stepped left edge, runs along the top,
 * and mirrors the steps back down to the bottom-right corner. layoutOutline must run before
 * hitTest gives useful answers, because bounds is empty until then.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.tf.thinkdroid.common.util.DisplayUtils;

public final class TabOutline {
	
	TabPaintHolder container;
	
	Path path;
	Rect bounds = new Rect();
	
	boolean selected;
	
	Paint paint;
	
	public TabOutline(TabPaintHolder container) {
		this.container = container;
		
		path = new Path();
		path.reset();
	}
	
	protected final void layoutOutline(final int left, final int top, final int right, final int bottom) {
        // The rectangle always starts at y 0 and ignores top, so points above the drawn outline,
        // up to the top of the view, still hit.
        bounds.set(left, 0, right, bottom);
        
        final float startX = left;
        final float startY = bottom;
        final float endX = right;
        final float endY = bottom;

        // Equals the summed widths of the six left-edge steps (8 + 0.5 + 1 + 1 + 1 + 2 dp).
        // Subtracting it twice from the width makes the right side land exactly at right, so a 100
        // dp wide tab gets a 73 dp top line.
        final float middleWidth = DisplayUtils.dpToPx(13.5f);


        final float topLeftCurvedWidth = DisplayUtils.dpToPx(8f);
        final float topLeftCurvedHeight = DisplayUtils.dpToPx(24);
        final float topLeftQ1CurvedWidth = DisplayUtils.dpToPx(0.5f);
        final float topLeftQ1CurvedHeight = DisplayUtils.dpToPx(1.5f);
        final float topLeftQ2CurvedWidth = DisplayUtils.dpToPx(1f);
        final float topLeftQ2CurvedHeight = DisplayUtils.dpToPx(2f);
        final float topLeftQ3CurvedWidth = DisplayUtils.dpToPx(1f);
        final float topLeftQ3CurvedHeight = DisplayUtils.dpToPx(1f);
        final float topLeftQ4CurvedWidth = DisplayUtils.dpToPx(1f);
        final float topLeftQ4CurvedHeight = DisplayUtils.dpToPx(0.5f);
        final float topLeftQ5CurvedWidth = DisplayUtils.dpToPx(2f);
        final float topLeftQ5CurvedHeight = DisplayUtils.dpToPx(0.5f);


        // Resetting first keeps a repeated layout from appending to the previous outline.
        path.reset();

        path.moveTo(startX, startY);
        // Draw this outline from outside to inside
        // Draw the left side of the shape outline
        path.rLineTo(topLeftCurvedWidth, -topLeftCurvedHeight);
        // Together with the previous step, the six steps rise 24 + 1.5 + 2 + 1 + 0.5 + 0.5 = 29.5
        // dp, steepest first, so the top sits 29.5 dp above bottom and the edge flattens as it
        // nears the top.
        path.rLineTo(topLeftQ1CurvedWidth, -topLeftQ1CurvedHeight);
        path.rLineTo(topLeftQ2CurvedWidth, -topLeftQ2CurvedHeight);
        path.rLineTo(topLeftQ3CurvedWidth, -topLeftQ3CurvedHeight);
        path.rLineTo(topLeftQ4CurvedWidth, -topLeftQ4CurvedHeight);
        path.rLineTo(topLeftQ5CurvedWidth, -topLeftQ5CurvedHeight);

        // Draw the top line of the shape outline
        path.rLineTo(endX - startX - middleWidth*2, 0);

        // Draw the right side with the reversed draw actions
        path.rLineTo(topLeftQ5CurvedWidth, topLeftQ5CurvedHeight);
        path.rLineTo(topLeftQ4CurvedWidth, topLeftQ4CurvedHeight);
        path.rLineTo(topLeftQ3CurvedWidth, topLeftQ3CurvedHeight);
        path.rLineTo(topLeftQ2CurvedWidth, topLeftQ2CurvedHeight);
        path.rLineTo(topLeftQ1CurvedWidth, topLeftQ1CurvedHeight);
        path.rLineTo(topLeftCurvedWidth, topLeftCurvedHeight);

        // Draw the bottom of the shape outline
        path.lineTo(endX, endY);
        // The mirrored steps already end at (right, bottom), so lineTo adds no length. close then
        // joins back to the start along the bottom.
        path.close();
    }
	
	public final void setSelected(boolean selected) {
		// Only stores the flag; nothing is invalidated or redrawn here.
		if (this.selected != selected) {
			this.selected = selected;
		}
	}
	
	 final boolean hitTest(final int x, final int y){
		 // The four-argument Rect.contains tests rectangle containment, so a point counts when
		 // left <= x <= right and 0 <= y <= bottom, all edges included, unlike the two-argument
		 // form. It returns false while bounds is empty.
		 return bounds.contains(x, y, x, y);
	 }
}
