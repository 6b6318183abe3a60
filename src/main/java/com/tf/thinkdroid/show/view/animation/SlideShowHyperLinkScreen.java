/*
 * Draws its bitmaps at fixed view positions in the order they were added, and addIcon appends one
 * and redraws. Size changes go to one optional listener after the view's own handling.
 */
package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.show.animation.SizeChangedListener;

import java.util.ArrayList;

/** The slide show screen that draws a hyperlink icon over each shape with a hyperlink. */
public class SlideShowHyperLinkScreen extends View {

    /** One icon and where its top-left corner goes on this view. */
    public static final class Icon {
        public final Bitmap bitmap;
        public final float x;
        public final float y;

        /**
         * Not public, so code outside this package makes icons only through addIcon.
         */
        Icon(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }

    /** The icons drawn, in the order they were added. */
    public final ArrayList<Icon> icons = new ArrayList<Icon>();

    private SizeChangedListener sizeChangedListener;

    public SlideShowHyperLinkScreen(Context context) {
        super(context);
    }

    public SlideShowHyperLinkScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideShowHyperLinkScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held; a second call replaces it, and null removes it.
     */
    public void setSizeChangedListener(SizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    public void addIcon(Bitmap bitmap, float x, float y) {
        icons.add(new Icon(bitmap, x, y));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < icons.size(); i++) {
            Icon icon = icons.get(i);
            // The null paint draws each bitmap at its own size and full opacity, with its top-left
            // at (x, y).
            canvas.drawBitmap(icon.bitmap, icon.x, icon.y, null);
        }
    }
}
