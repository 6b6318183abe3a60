package com.tf.thinkdroid.show.view.animation;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;
import com.tf.thinkdroid.R;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.animation.SlideShowUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/** The external object screen for animation. */
public class SlideShowExternalObjectScreen extends FrameLayout {
    /**
     * Scale from original shape bounds to screen pixels, set by the fit zoom on each size change.
     */
    public float zoomFactor = 1.0f;
    /**
     * Progress bars keyed by the same shape id as the video buttons.
     */
    public HashMap progressBars = new HashMap();

    /** The hash map for the video views . the key is the id of video object. */
    public HashMap videoViews = new HashMap();

    /** The hash map for the button view. the key is the id of video object. */
    public HashMap videoButtons = new HashMap();

    /** A constructor. */
    public SlideShowExternalObjectScreen(Context context) {
        super(context);
    }

    /** A constructor. */
    public SlideShowExternalObjectScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A constructor. */
    public SlideShowExternalObjectScreen(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    /**
     *  Get left, top offset for screen's child external views.
     *  
     * @return the left top offset.
     */
    public Point getOffset() {
        return SlideShowUtils.getCenteredOffset((ShowActivity)getContext(), zoomFactor, this);
    }

    /**
     * Hide or show a video button and the matching progress bar.
     *  
     * @param id animated shape's id.
     * @param visible progress bar's visibility. 
     */
    public void setLoadingVisibility(long id, boolean visible) {

        // Showing the loading state hides the play button and shows the progress bar; hiding it
        // does the reverse.
        SlideShowExternalObjectScreen.SlideShowVideoButton button = (SlideShowExternalObjectScreen.SlideShowVideoButton)videoButtons.get(id);
        if (button != null) {
            button.setVisibility(visible?View.GONE:View.VISIBLE);
        }
        ProgressBar bar = (ProgressBar)progressBars.get(id);
        if (bar != null) {
            bar.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Hide or show a video button.
     *  
     * @param id animated shape's id.
     * @param visible video button's visibility. 
     */
    public void setPlayButtonVisibility(long id, boolean visible) {
        SlideShowExternalObjectScreen.SlideShowVideoButton button = (SlideShowExternalObjectScreen.SlideShowVideoButton)videoButtons.get(id);
        if (button != null) {
            button.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Puts a video view for the shape on the screen at its bounds (in slide units, zoomed by the
     * fit zoom), with a play button and a hidden progress bar centred on it; a touch on any of them
     * goes to the listener. When resumed, a view already made for the id is kept as it is;
     * otherwise it is made anew. An autostarted video shows no play button.
     */
    public void createVideoView(long id, View.OnTouchListener listener, boolean resumed, Rectangle bounds, boolean autostart) {
        SlideShowExternalObjectScreen.SlideShowVideoView old = (SlideShowExternalObjectScreen.SlideShowVideoView) videoViews.get(id);
        if (old != null) {
            if (resumed) {
                return;
            }
            removeView(old);
            removeView((View) videoButtons.get(id));
            removeView((View) progressBars.get(id));
        }

        Context context = getContext();
        Point p = getOffset();

        SlideShowExternalObjectScreen.SlideShowVideoView vv = new SlideShowExternalObjectScreen.SlideShowVideoView(this, context);
        vv.setOriginalBounds(bounds);
        vv.applyOriginalBounds();
        LayoutParams vlp = new LayoutParams(vv.measuredWidth, vv.measuredHeight, Gravity.LEFT | Gravity.TOP);
        vlp.setMargins(Math.round(vv.measuredX) + p.x, Math.round(vv.measuredY) + p.y, 0, 0);
        vv.setOnTouchListener(listener);
        addView(vv, vlp);
        videoViews.put(id, vv);

        SlideShowExternalObjectScreen.SlideShowVideoButton vb = new SlideShowExternalObjectScreen.SlideShowVideoButton(context, id);
        int bX = Math.round(vv.measuredX + p.x + ((float)vv.measuredWidth / 2) - ((float)vb.buttonWidth / 2));
        int bY = Math.round(vv.measuredY + p.y + ((float)vv.measuredHeight / 2) - ((float)vb.buttonHeight / 2));
        LayoutParams blp = new LayoutParams(vb.buttonWidth, vb.buttonHeight, Gravity.LEFT | Gravity.TOP);
        blp.setMargins(bX, bY, 0, 0);
        vb.setOnTouchListener(listener);
        vb.setVisibility(autostart ? View.GONE : View.VISIBLE);
        addView(vb, blp);
        videoButtons.put(id, vb);

        ProgressBar bar = new ProgressBar(context);
        LayoutParams plp = new LayoutParams(vb.buttonWidth, vb.buttonHeight, Gravity.LEFT | Gravity.TOP);
        plp.setMargins(bX, bY, 0, 0);
        bar.setVisibility(View.GONE);
        addView(bar, plp);
        progressBars.put(id, bar);
    }

    /** The video view made for the shape id, or null. */
    public View getVideoView(long id) {
        return (View) videoViews.get(id);
    }

    public final void removeAllVideoViews() {
        super.removeAllViews();

        // Keys are copied so the map can be cleared after the loop.
        HashSet keys = new HashSet(videoViews.keySet());
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            SlideShowExternalObjectScreen.SlideShowVideoView removeView = (SlideShowExternalObjectScreen.SlideShowVideoView)videoViews.get(iter.next());
            // Views are already detached above; each is also set to GONE before the map is
            // emptied.
            removeView.setVisibility(View.GONE);
        }
        videoViews.clear();
    }

    /* (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        
        ShowLog.logVerbose(" onSizeChanged in SlideShowExternalObjectScreen !!! ");
        super.onSizeChanged(w, h, oldw, oldh);

        ShowActivity activity = (ShowActivity)getContext();
        int orientation = activity.getResources().getConfiguration().orientation;

        // apply zoom factor
        float zoomFactor = SlideShowUtils.getFitZoom(activity, this);
        // The zoom must be updated before the loop, because the original bounds and the centered
        // offset both depend on it.
        setZoomFactor(zoomFactor);

        // apply original bounds
        ShowLog.logVerbose(" call updateBounds() ");
        int num = getChildCount();
        for (int i = 0; i < num; i++) {
            View v = getChildAt(i);
            if (v instanceof SlideShowExternalObjectScreen.SlideShowVideoButton) {

                SlideShowExternalObjectScreen.SlideShowVideoButton vb = (SlideShowExternalObjectScreen.SlideShowVideoButton)v;
                // Every button is expected to have a video view under its video id; a missing one
                // fails here.
                SlideShowExternalObjectScreen.SlideShowVideoView vv = (SlideShowExternalObjectScreen.SlideShowVideoView)videoViews.get(vb.videoId);

                // apply original bounds
                vv.applyOriginalBounds();

                // apply offset
                Point p = getOffset();
                // The button is centered on its video. For a video at x 100, width 200, offset 10
                // and button width 40, the margin is 100 + 10 + 100 - 20 = 190.
                int bX = Math.round(vv.measuredX + p.x + ((float)vv.measuredWidth / 2) - ((float)vb.buttonWidth / 2));
                int bY = Math.round(vv.measuredY + p.y + ((float)vv.measuredHeight / 2) - ((float)vb.buttonHeight / 2));
                ((LayoutParams)vb.getLayoutParams()).setMargins(bX, bY, 0, 0);
                ((LayoutParams)((ProgressBar)progressBars.get(vb.videoId)).getLayoutParams()).setMargins(bX, bY, 0, 0);

                int vX = Math.round(vv.measuredX) + p.x;
                int vY = Math.round(vv.measuredY) + p.y;
                ((LayoutParams)vv.getLayoutParams()).setMargins(vX, vY, 0, 0);
            }

        }

        // Layout is requested in a posted task rather than while the size change is still being
        // handled.
        activity.post(new Runnable() {
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Set the zoom factor.
     * 
     * @param zoomFactor a fit zoom factor
     */
    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * The play button drawn over the middle of a video on the slide show screen; it carries the id of
     * the video it starts and its own size, by which the screen centres it on the video.
     */
    public static class SlideShowVideoButton extends ImageButton
    {
        /** The id of the video shape the button belongs to. */
        final long videoId;

        int buttonWidth;

        int buttonHeight;

        public SlideShowVideoButton(Context context, long videoId)
        {
            super(context);
            this.videoId = videoId;
            Drawable icon = context.getResources().getDrawable(R.drawable.icon_slide_show_play_movie);
            setImageDrawable(icon);
            setBackgroundColor(0);
            setPadding(0, 0, 0, 0);
            buttonWidth = icon.getIntrinsicWidth();
            buttonHeight = icon.getIntrinsicHeight();
        }
    }

    public static class SlideShowVideoView extends VideoView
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


        public SlideShowVideoView(SlideShowExternalObjectScreen screen, Context context)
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
}
