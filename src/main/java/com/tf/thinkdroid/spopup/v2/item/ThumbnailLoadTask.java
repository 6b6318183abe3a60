/*
 * Background task that builds one gallery thumbnail, stores it on the entry and in the adapter
 * cache, then shows it if its view is still waiting for this task. The view is held weakly so a
 * recycled or discarded view is not kept alive.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.thinkdroid.spopup.v2.item.gallery.ImageItem;

import java.lang.ref.WeakReference;

final class ThumbnailLoadTask extends AsyncTask {
    /**
     * Stays null until doInBackground starts, which GalleryAdapter uses to tell an unstarted task
     * from a running one.
     */
    ImageItem request;
    final GalleryAdapter adapter;
    private final WeakReference viewRef;
    private GalleryItemData item;

    /**
     * Runs off the main thread; only the first image in params is used.
     */
    protected final Object doInBackground(Object[] params) {
        ImageItem[] images = (ImageItem[])params;
        this.request = images[0];
        Bitmap bitmap = this.adapter.galleryItem.createThumbnail(this.adapter.thumbWidth, this.adapter.thumbHeight, images[0], null);
        this.item.bitmap = bitmap;
        GalleryAdapter owner = this.adapter;
        ImageItem image = this.request;
        // An existing cache entry is kept rather than overwritten.
        if(owner.getCachedBitmap(image) == null) {
            owner.cache.put(image, bitmap);
        }

        return bitmap;
    }

    /**
     * A cancelled task sets the image to null; the view is updated only if it still exists and its
     * placeholder still points at this task, so a reused view is not given another row's
     * thumbnail.
     */
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap)result;
        if(this.isCancelled()) {
            bitmap = null;
        }

        if(this.viewRef != null) {
            ImageView view = (ImageView)this.viewRef.get();
            ThumbnailLoadTask current = GalleryAdapter.getLoadingTask(view);
            if(this == current && view != null) {
                view.setImageBitmap(bitmap);
            }
        }

    }

    public ThumbnailLoadTask(GalleryAdapter adapter, ImageView view, GalleryItemData item) {
        this.adapter = adapter;
        this.viewRef = new WeakReference(view);
        this.item = item;
    }
}
