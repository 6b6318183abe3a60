/*
 * Supplies shape bounds and rotation to the tracker widgets for a flowed slide view, where several
 * slide pages are laid out inside one view. Bounds come from the shape's geometry, scaled to the
 * view width and shifted to its page's position. Rotation combines the shape's angle with its flip
 * flags. Hit testing and rotation editing are not supported: findShapeAt returns null,
 * isRotatationChangeable returns false and the change hooks do nothing.
 */
package com.tf.thinkdroid.show.tracker;

import java.awt.Dimension;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.common.widget.track.TrackerAdapter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class FlowSlideTrackerAdapter implements TrackerAdapter {
	
	protected FlowSlideView slideView;
	
	/** {@inheritDoc} */
    @Override
	public final void onBoundsChanged(Object obj, RectF old, RectF current) {
	}
	
	/** {@inheritDoc} */
    @Override
	public final void onRotationChanged(Object obj, float oldDeg, float newDeg) {
	}
	
	/** {@inheritDoc} */
    @Override
	public final RectF getShapeBounds(Object obj) {
	    IShape shape = (IShape)obj;
	    
		RectF shapeRect = new RectF();
		
		// The scale is the view width divided by the paper width at scale 1. For example, a
		// 1080-pixel-wide view over a 720-unit paper width gives 1.5.
		Dimension screenScale = ((ShowActivity)slideView.getContext()).getCore().getDocumentHolder().session.getScaledPaperSize(1.0f);
        ShowShapeUtils.getShapeBounds(shape, shapeRect, (float) slideView.getWidth() / screenScale.width);
		
		// The page index is the slide's position in its document's slide list, and that page's
		// rectangle gives the offset. Vertically, the view's topOffset is also subtracted.
		Slide slide = PaperSizeTable.getSlide(shape);
        int pageIndex = slide.doc.getSlides().indexOf(slide);
		Rect rect = new Rect();
		slideView.getPageBounds(pageIndex, rect);
		
		shapeRect.left += rect.left;
		shapeRect.right += rect.left;
		
		shapeRect.top += (rect.top - slideView.topOffset);
		shapeRect.bottom += (rect.top - slideView.topOffset);

		return shapeRect;
	}
	
	/** {@inheritDoc} */
    @Override
	public final float getShapeRotation(Object obj) {
		IShape shape = (IShape) obj;
		
        float rotation = (float)shape.getRotation();        
        // A horizontal flip negates the angle, and a vertical flip then maps r to -(r + 180). For
        // example, 30 with only a vertical flip gives -210, and with both flips it gives -150.
        if(shape.isFlipH()) {
            rotation = -rotation;
        }
        if(shape.isFlipV()) {
            rotation =  -(rotation + 180);
        }
		return rotation;
	}
	
	/** {@inheritDoc} */
    @Override
	public final Object findShapeAt(float x, float y) {
		return null;
	}

	/** {@inheritDoc} */
    @Override
	public final boolean isRotatationChangeable(Object t) {
		return false;
	}
	
	/**
	 * constructor
	 */
	public FlowSlideTrackerAdapter (FlowSlideView slideView) {
		this.slideView = slideView;
	}
}
