/*
 * Renders a Slide into a new Android Bitmap. The slide's size from getSlideSize, passed through
 * ShowUtils.scaleUp, is scaled by one factor chosen from the requested sides. A bitmap of the
 * rounded result is allocated, and SlideRenderer.drawSlide paints the slide onto a Canvas scaled
 * to fill it. createSlideBitmap delegates with a fixed 493 by 385 box in ARGB_8888, while
 * createScaledSlideBitmap repeats the same steps with the caller's size. Each method returns null
 * when the slide is null, a size is not positive, or the allocation runs out of memory.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.awt.Dimension;

public final class SlideBitmapFactory {
    
    public final static Bitmap createSlideBitmap(Context context, SlideRenderer renderer, 
    		Slide slide, int thumbnailWidth, int thumbnailHeight)    {
    	// The context and thumbnail sizes don't affect the result. Because 493 is greater than 385
    	// the scale is width based: a scaled-up slide of 960 by 720 gives scale 0.5135 and a 493
    	// by 370 bitmap.
    	return createSlideBitmapWithConfig(renderer, slide, 493, 385, Config.ARGB_8888);
    }
    
    public final static Bitmap createSlideBitmapWithConfig(SlideRenderer renderer, 
    		Slide slide, int width, int height, Config config) {
    	Bitmap slideBitmap = null;
        
        float originalSlideWidth = 0f; 
        float originalSlideHeight = 0f;
        int bitmapWidth = 0; 
        int bitmapHeight = 0;
        
        if (slide != null && width > 0 && height > 0) {
            Dimension slideSize = slide.getSlideSize();
            originalSlideWidth = ShowUtils.scaleUp(slideSize.width);
            originalSlideHeight = ShowUtils.scaleUp(slideSize.height);
            float scale;
            // A tie picks the height. The other side follows the slide's aspect ratio and can
            // exceed the request: a 400 by 399 box with a 720 by 960 slide gives 400 by 533.
            if (width > height) {
                scale = width/originalSlideWidth; // width based
            } else {
                scale = height/originalSlideHeight; // height based
            }
            bitmapWidth = Math.round(originalSlideWidth * scale);
            bitmapHeight = Math.round(originalSlideHeight * scale); 
            try {
                // An OutOfMemoryError is printed and leaves slideBitmap null, so the drawing step
                // is skipped and null is returned.
                slideBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }
        
        if (slideBitmap != null) {
            Canvas c = new Canvas(slideBitmap);
            c.save();
            // Scaling by the rounded sizes makes the slide exactly fill the bitmap; 493 by 370
            // from 960 by 720 gives 0.51354 across and 0.51389 down.
            c.scale(bitmapWidth/originalSlideWidth, bitmapHeight/originalSlideHeight);
            
            try {
                // A rendering exception is printed and the bitmap is still returned with whatever
                // was drawn.
                renderer.drawSlide(c, slide, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            c.restore();
        }
        
        return slideBitmap;
    }
    
    /**
     * Same steps as createSlideBitmapWithConfig; the size arguments are overwritten with the
     * rounded sizes, so the caller's values only act as targets.
     */
    public final static Bitmap createScaledSlideBitmap(SlideRenderer renderer, Slide slide,
        int bitmapWidth, int bitmapHeight, final Config config) {

        Bitmap slideBitmap = null;
        float originalSlideWidth = 0f; 
        float originalSlideHeight = 0f;
        
        if (slide != null && bitmapWidth > 0 && bitmapHeight > 0) {
            Dimension slideSize = slide.getSlideSize();
            originalSlideWidth = ShowUtils.scaleUp(slideSize.width);
            originalSlideHeight = ShowUtils.scaleUp(slideSize.height);
            float scale;
            if (bitmapWidth > bitmapHeight) {
                scale = bitmapWidth/originalSlideWidth;
            } else {
                scale = bitmapHeight/originalSlideHeight;
            }
            bitmapWidth = Math.round(originalSlideWidth * scale);
            bitmapHeight = Math.round(originalSlideHeight * scale);
            try {
                slideBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
        }
        
        if (slideBitmap != null) {
            Canvas c = new Canvas(slideBitmap);
            c.save();
            c.scale(bitmapWidth/originalSlideWidth, bitmapHeight/originalSlideHeight);
            
            try {
                renderer.drawSlide(c, slide, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            c.restore();
        }
        
        return slideBitmap;
    }
}
