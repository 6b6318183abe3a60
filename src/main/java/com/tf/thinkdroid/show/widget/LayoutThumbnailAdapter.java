package com.tf.thinkdroid.show.widget;

import java.awt.Dimension;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.SlideLayoutAction;
import com.tf.thinkdroid.show.graphics.SlideRenderer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A data adapter for the layout selecting gridview in the Custom Slide Layout
 */
public final class LayoutThumbnailAdapter extends BaseAdapter {

    /** Blur width of layout view border in pixels */
    private final int blurRadius = (int) DisplayUtils.dpToPx(1.0f);
    /** Padding around thumbnail view in pixels */
    private final int padding = (int) DisplayUtils.dpToPx(4);
    /** Doc model */
    private final ShowDoc doc;
    /** List of layout slide ids */
    private final ArrayList slideIds;
    /** Master slide model */
    private Master master;
    /** Context for loading */
    private ShowActivity activity;
    /** Editor object */
    private SlideLayoutAction editor;
    /** The color of border */
    private int borderColor;
    /** Paint object for layout view border */
    private Paint borderPaint;

    /** cached size of layout item */
    public Rect cachedSize;


    /**
     * Constructor for layout grid view adapter.
     * @param editor - editor object for loading
     * @param doc - doc object containing slides and layouts.
     * @param slideIds - list of layout slide ids to be displayed.
     * @param master - master slide, associated with slides being loaded
     */
    public LayoutThumbnailAdapter(SlideLayoutAction editor, ShowDoc doc, ArrayList slideIds, Master master) {
        this.editor = editor;
        this.activity = editor.getShowActivity();
        this.doc = doc;
        this.slideIds = slideIds;
        this.master = master;
        this.borderColor = activity.getResources().getColor(R.color.show_slide_layout_border_color);

        // init the border paint
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
        // Alpha 76 of 255 makes the blurred black border about 30% opaque.
        borderPaint.setAlpha(76);
        borderPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER));
        borderPaint.setAntiAlias(true);
    }

    @Override
    public int getCount() {
        return slideIds.size();
    }

    @Override
    public Object getItem(int position) {
        Layout curLayout = null;

        ArrayList layoutList = (ArrayList) doc.getLayouts();
        Iterator itr = layoutList.iterator();
        while (itr.hasNext()) {
            Layout layout = (Layout) itr.next();

            // Compares the unboxed id; if no layout matches, the result is null. With duplicate
            // ids, the last match wins.
            if (layout.slideId == ((Integer) slideIds.get(position))) {
                curLayout = layout;
            }
        }

        return curLayout;
    }

    @Override
    public long getItemId(int position) {  
        int slideId = (Integer) slideIds.get(position);
        return slideId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Layout layout = (Layout) getItem(position);
        BitmapDrawable layoutBitmap;
        ImageView iv;

        // A recycled view keeps its old drawable and content description until the cached bitmap
        // or the task replaces the image.
        if (convertView == null) {
            layoutBitmap = createThumbnail(layout);

            // Create a new view instance and the matching view parameters.
            Context context = parent.getContext();
            iv = new ImageView(context) {

                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    Rect r = getItemSize();
                    setMeasuredDimension(r.width(), r.height());
                }
            };

            //ensure a uniform size for each cell, no need to reload padding from resource each time
            iv.setContentDescription(layout.getDisplayName());
            iv.setImageDrawable(layoutBitmap);
            iv.setPadding(padding, padding, padding, padding);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        } else {
            iv = (ImageView) convertView;
        }

        //Set Background of the Applied layout.
        if (master.equals(editor.currentMaster)
                && editor.layoutIndex == doc.getLayoutIndex(layout)) {
            iv.setBackgroundColor(this.borderColor);
        }
        else {
            iv.setBackgroundColor(0);
        }

        BitmapDrawable cachedBitmap = editor.getLayoutThumbnail(layout.slideId);
        if (null != cachedBitmap) {
            iv.setImageDrawable(cachedBitmap);
        }
        else {
            // On a cache miss the thumbnail is rendered off the UI thread and set on the view when
            // it is done.
            ThumbnailLoadTask task = new ThumbnailLoadTask(this, iv);
            try {
                task.execute(layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return iv;
    }

    /**
     * Gets the size of layout item on the grid view
     * @return the size of layout item
     */
    Rect getItemSize() {
        if (cachedSize == null) {
            int w = (int) activity.getResources()
                    .getDimension(R.dimen.sp_grid_3items_item_width);
            // The height is 3/4 of the width resource, so a width of 200 gives 150.
            int h = (int) ((float) w * (float) 3 / (float) 4);
            cachedSize = new Rect(0, 0, w, h);
        }

        return cachedSize;
    }

    /**
     * Creates thumbnail for layout view in the grid.
     * @param layout - layout slide, for which creating thumbnail 
     * @return thumbnail drawable for layout
     */
    BitmapDrawable createThumbnail(Layout layout) {
        int slideId = layout.slideId;

        BitmapDrawable layoutBitmap = editor.getLayoutThumbnail(slideId);

        if (null == layoutBitmap) {

            Dimension originSize = activity.getCore().getDocumentHolder().session.getScaledPaperSize(1.0f);

            // The scale is capped at 0.1, so a 7200-wide slide with a 300-wide cell gives 0.1 and
            // a 720-wide bitmap.
            float scale = (float) getItemSize().width() / originSize.width;
            //no need to make bitmap large ,use max scale 0.1
            if (scale > 0.1f)
                scale = 0.1f;

            int w = (int) (originSize.width * scale);
            int h = (int) (originSize.height * scale);

            Bitmap layoutBitmap1 = null;
            boolean isOutmemErr = false;
            try {
                //scaled ABGR_8888 layout to smaller size ARGB_4444 might get a bad rendering
                layoutBitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // release all cached thumbnails before retrying
                SlideLayoutAction action = editor;
                if (action.drawableCache.size() != 0) {
                    for (int idx = 0; idx < action.drawableCache.size(); idx++) {
                        Drawable cached = (Drawable) action.drawableCache.get(action.drawableCache.keyAt(idx));
                        if (cached instanceof BitmapDrawable) {
                            Bitmap cachedBitmap = ((BitmapDrawable) cached).getBitmap();
                            if (cachedBitmap != null) {
                                cachedBitmap.recycle();
                            }
                        }
                    }
                    action.drawableCache.clear();
                }
                isOutmemErr = true;
            }

            if (isOutmemErr) {
                // The retry is not caught, so a second OutOfMemoryError propagates.
                layoutBitmap1 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }

            if (null != layoutBitmap1) {

                Canvas cv = new Canvas(layoutBitmap1);
                int sc = cv.save();
                cv.scale(scale, scale);
                SlideRenderer renderer = new SlideRenderer(activity);
                try {
                    renderer.drawSlide(cv, layout, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cv.restoreToCount(sc);				

                Resources res = activity.getResources();
                layoutBitmap = new BitmapDrawable(res, layoutBitmap1);
                // Stored under the boxed slide id, which is the same key getLayoutThumbnail is
                // given.
                editor.drawableCache.put(Integer.valueOf(slideId), layoutBitmap);
            }
        }
        return layoutBitmap;
    }

}
