package com.tf.thinkdroid.show.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.show.doc.Layout;

/**
 * The task for decoding and showing the thumbnail for layout view in the grid.
 */
final class ThumbnailLoadTask extends AsyncTask {
    /** Layout grid adapter reference */
    final LayoutThumbnailAdapter adapter;
    /** Image view for displaying thumbnail */
    private final ImageView imageView;

    /**
     * Constructor for showing the thumbnail on post view.
     * @param helper - adapter reference
     * @param imageView associated image view
     */
    public ThumbnailLoadTask(LayoutThumbnailAdapter helper, ImageView imageView) {
        adapter = helper;
        this.imageView = imageView;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object... params) {
        // Runs on a worker thread, so createThumbnail and the cache it fills are reached from
        // there.
        return adapter.createThumbnail((Layout) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        BitmapDrawable thumbnail = (BitmapDrawable) result;
        // A null result leaves the view's current image in place.
        if (imageView != null && thumbnail != null) {
            imageView.setImageDrawable(thumbnail);
        }
    }
}
