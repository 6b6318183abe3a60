package com.tf.thinkdroid.show.animation;

import java.awt.Dimension;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;

/**
 * Utility functions for slideshow operations.
 */
public final class SlideShowUtils {

    /**
     * Given the location in document coordinates (x and y), returns the topmost
     * shape on the specified Slide that contains that point, or null if no
     * shape is found that contains the point.
     *
     * @param context the context
     * @param slide the slide
     * @param zoom the zoom
     * @param x the x
     * @param y the y
     * @return the i shape
     */
    public static IShape findShapeAt(Context context, Slide slide, float zoom, float x, float y) {

        if (slide != null) {
            ShapeList shapes = slide.getShapeList();
            int count = shapes.getShapeCount();

            if (count > 0) {
                /* check the shape areas, padded by 10 on each side, from the topmost shape down */
                RectF rect = new RectF();
                // The loop starts from the last shape, which is the topmost, so that shape wins
                // where shapes overlap.
                for (int i = count - 1; i >= 0; i--) {
                    IShape shape = shapes.getShape(i);
                    // Each shape's rectangle is padded by 10 on each side, so taps just outside a
                    // shape still hit it.
                    ShowShapeUtils.getShapeRectWithPadding(context, shape, rect, zoom, 10, 10);
                    if (rect.contains(x, y)) {
                        return shape;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the tiny image for a given ShowSlide.
     *
     * @param activity the activity
     * @param targetSlide the target slide
     * @return the slide tiny image
     */
    public static Bitmap getSlideTinyImage(ShowActivity activity, Slide targetSlide) {
        
        SlideShowView slideShowView = activity.getSlideShowView();
        if (slideShowView != null && slideShowView.renderer != null) {
            // The last argument selects the rendering: 16 here for the tiny image, 1 for the full
            // image and 0 for the thumbnail.
            return slideShowView.renderer.renderSlide(slideShowView.getContext(), targetSlide, 16);
        }
        return null;
    }

    /**
     * Returns the full image for a given ShowSlide.
     * @param activity the activity
     * @param targetSlide the target slide
     * @return the slide full image
     */
    public static Bitmap getSlideFullImage(ShowActivity activity, Slide targetSlide) {
        
        SlideShowView slideShowView = activity.getSlideShowView();
        if (slideShowView != null && slideShowView.renderer != null) {
            return slideShowView.renderer.renderSlide(slideShowView.getContext(), targetSlide, 1);
        }
        return null;
    }

    /**
     * Returns the slide thumbnail for a given slide. This is to show the image on thumbnail.
     * @param activity the activity
     * @param targetSlide the target slide
     * @return the slide thumbnail
     */
    public static Bitmap getSlideThumbnail(ShowActivity activity, Slide targetSlide) {
        
        SlideShowView slideShowView = activity.getSlideShowView();
        if (slideShowView != null && slideShowView.renderer != null) {
            return slideShowView.renderer.renderSlide(slideShowView.getContext(), targetSlide, 0);
        }
        return null;
    }
    
    public static Bitmap getCurrentSlideFrame(ShowActivity activity) {
        
        SlideShowView slideShowView = activity.getSlideShowView();
        if (slideShowView != null) {
            return slideShowView.getFrameBitmap();
        }
        return null;
    }
    
    public static float getFitZoom(ShowActivity activity, View refView) {
        
        // This is the paper size at zoom 1, so the result is the zoom that fits the view.
        Dimension size = activity.getCore().getDocumentHolder().session.getScaledPaperSize(1f);
        
        int paperWidth = (int)size.getWidth();
        int paperHeight = (int)size.getHeight();
        
        int viewWidth;
        int viewHeight;
        if (refView != null) {
            viewWidth = refView.getWidth();
            viewHeight = refView.getHeight();
        } else {
            Rect rect = new Rect();
            activity.getContainerView().getWindowVisibleDisplayFrame(rect);
            viewWidth = rect.right - rect.left;
            viewHeight = rect.bottom - rect.top;
        }
        
        if (activity.isPresenterMode()) {
            // presenter view's slide screen size is 3/4 * 1/8. so view size should be considered.
            viewWidth = (int) (viewWidth - viewWidth * 0.25F);
            // Presenter mode keeps 3/4 of the width and takes 1/8 off the top and off the bottom,
            // keeping 3/4 of the height.
            viewHeight = (int) (viewHeight - viewHeight * (1/8f) * 2);
        }
        
        // The tighter axis decides. For example, paper 1000x750 in a 2000x1000 view gives max(0.5,
        // 0.75) = 0.75, so the zoom is about 1.33.
        return 1/Math.max((float)paperWidth/viewWidth, (float)paperHeight/viewHeight);
    }

    public static Point getCenteredOffset(ShowActivity activity, float zoom, View refView) {
        Dimension size = activity.getCore().getDocumentHolder().session.getScaledPaperSize(zoom);
        
        int paperWidth = (int)size.getWidth();
        int paperHeight = (int)size.getHeight();
        
        int viewWidth = refView.getWidth();
        int viewHeight = refView.getHeight();
        
        int topMargin = 0;
        if (activity.isPresenterMode()) {
            // presenter view's slide screen size is 3/4 * 1/8. so view size should be considered.
            topMargin = (int) (viewHeight * (1/8f));
            viewWidth = (int) (viewWidth - viewWidth * 0.25F);
            viewHeight = (int) (viewHeight - viewHeight * (1/8f) * 2);
        }
        
        float slideRatio = (float)paperWidth  / (float)paperHeight;
        float windowRatio = (float)viewWidth / (float)viewHeight;
        
        int contentWidth, contentHeight;
        // A view wider than the slide is limited by its height and letterboxed left and right.
        // Otherwise it is limited by its width.
        if ( windowRatio >= slideRatio) {
            contentWidth = (int)(slideRatio * viewHeight);
            contentHeight = viewHeight;
        } else {
            contentHeight = (int)(viewWidth / slideRatio);
            contentWidth = viewWidth;
        }
        
        int x = (viewWidth - contentWidth) / 2;
        // In presenter mode, the top margin moves the content below the reserved top band.
        int y = (viewHeight - contentHeight) / 2 + topMargin;
        
        return new Point(x, y);
    }
}
