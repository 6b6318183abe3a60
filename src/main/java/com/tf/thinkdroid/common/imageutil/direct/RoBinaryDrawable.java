/*
 * Draws an image held in a RoBinary through native TFDirectRenderer calls, using this drawable's
 * bounds as the destination region. draw copies the bounds and hands them to drawRegion.
 * drawRegion picks one of two paths from TFDirectRenderer.usingCustomSkia: either render into a
 * temporary bitmap and then draw that bitmap onto the canvas, or let the native side draw straight
 * onto the canvas. Alpha and color filters are ignored, and the intrinsic size is simply the
 * current bounds, so it is zero until bounds are set.
 */
package com.tf.thinkdroid.common.imageutil.direct;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

public class RoBinaryDrawable extends Drawable {
    /**
     * Image source: a FileRoBinary is passed to native code by its absolute path, anything else as
     * its full byte array.
     */
    protected RoBinary binary;
    /**
     * Passed unchanged as the docId argument of every native draw call.
     */
    protected int handle;

    public RoBinaryDrawable(RoBinary binary, int handle) {
        this.binary = binary;
        this.handle = handle;
    }

    public void drawRegion(Canvas canvas, int left, int top, int right, int bottom) {
        if(TFDirectRenderer.usingCustomSkia){
            int w = right - left;
            int h = bottom - top;
            int maxSize = 4096;
            boolean scaled = false;
            Bitmap bitmap = null;
            // An empty or inverted region draws nothing and allocates no bitmap.
            if(w > 0 && h > 0){
                // A side over 4096 is shrunk so the longer side becomes 4096 and the other keeps
                // the aspect ratio. For example, an 8000x2000 region gives ratio 4, so w = 4096
                // and h = 4096/8000*2000 = 1024, and that bitmap is later stretched back over the
                // full region.
                if(w > maxSize || h > maxSize){
                    scaled = true;
                    float ratio = (float)w / (float)h;
                    if(ratio != 1.0f){
                        if(ratio > 1.0f){
                            w = maxSize;
                            h = (int)(((float)w / (right - left)) * (bottom - top));
                        }else{
                            h = maxSize;
                            w = (int)(((float)h / (bottom - top)) * (right - left));
                        }
                    }else{
                        w = maxSize;
                        h = maxSize;
                    }
                }
                
                try{
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    if(binary != null){
                        // The native call fills the whole bitmap: origin 0,0 and the bitmap's own
                        // width and height.
                        int l = 0, t = 0, r = w, b = h;

                        if(binary instanceof FileRoBinary){
                            String imageKey = (((FileRoBinary)binary).srcFile).getAbsolutePath();
                            TFDirectRenderer.drawBitmapFile(handle, imageKey, bitmap, l, t, r, b);
                        }else{
                            byte[] data = binary.getBytes();
                            TFDirectRenderer.drawBitmapMemory(handle, data, data.length, bitmap, l, t, r, b);
                        }
                    }
                    // A scaled bitmap is stretched from its own size onto the destination rect; an
                    // unscaled one already matches the region and is drawn at its top-left corner.
                    if(bitmap != null){
                        if(scaled == true)
                            canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(left, top, right, bottom), null);
                        else
                            canvas.drawBitmap(bitmap, left, top, null);
                    }
                }
                catch(Throwable throwable){
                    // Any failure, including running out of memory while allocating, is only
                    // printed; the bitmap is recycled and nulled so the recycle below is skipped.
                    throwable.printStackTrace();
                    if(bitmap != null){
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                // The bitmap is recycled after every draw, so a fresh one is allocated on each
                // call.
                if(bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }else{
            if(binary != null){
                if(binary instanceof FileRoBinary){

                    String imageKey = (((FileRoBinary)binary).srcFile).getAbsolutePath();
                    // Without the custom build, the region corners go straight to the native
                    // canvas draw.
                    TFDirectRenderer.drawWithFile(handle, imageKey, canvas, left, top, right, bottom);
                }else{
                    byte[] data = binary.getBytes();
                    TFDirectRenderer.drawWithMemory(handle, data, data.length, canvas, left, top, right, bottom);
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = copyBounds();

        drawRegion(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }
}
