/*
 * Supplies thumbnail views for a gallery grid and loads missing thumbnails in the background.
 * getView reuses row views through a holder, shows a cached bitmap when there is one, and
 * otherwise starts a ThumbnailLoadTask that fills the shared LRU cache and sets the image when it
 * finishes. In multi-select mode each row beyond the first shows a checkbox whose id is the row
 * position, and the count listener is told the current selectedIndex.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.gallery.ImageItem;
import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryPickerItem;

import java.util.ArrayList;

final class GalleryAdapter extends BaseGalleryAdapter {
    LruCache cache;
    GalleryItem.Mode mode;
    /**
     * Holds only GalleryItemData entries; addItem drops anything else.
     */
    ArrayList items = new ArrayList();
    int selectedIndex = 0;
    /**
     * Requested thumbnail size in pixels, read by ThumbnailLoadTask when it builds a bitmap.
     */
    int thumbWidth = 268;
    int thumbHeight = 200;
    private View.OnClickListener itemClickListener = new GalleryAdapterClickListener(this);
    private Resources resources;
    GalleryItem galleryItem;
    CountListener listener;

    /**
     * A view that is loading shows a ThumbnailDrawable holding a reference to its task; any other
     * drawable, or a task that has been collected, gives null.
     */
    static ThumbnailLoadTask getLoadingTask(ImageView view) {
        if(view != null) {
            Drawable drawable = view.getDrawable();
            if(drawable instanceof ThumbnailDrawable) {
                return (ThumbnailLoadTask)((ThumbnailDrawable)drawable).taskRef.get();
            }
        }

        return null;
    }

    public GalleryAdapter(Context context, GalleryItem galleryItem) {
        super(context);
        this.resources = context.getResources();
        this.galleryItem = galleryItem;
        // Cache size in kilobytes: an eighth of the maximum heap.
        int maxMemoryKb = (int)(Runtime.getRuntime().maxMemory() / 1024L);
        int cacheSize = maxMemoryKb / 8;
        // sizeOf returns kilobytes so it matches the kilobyte limit; for example a 268 by 200 ARGB
        // bitmap of 214,400 bytes counts as 209.
        this.cache = new LruCache(cacheSize) {
            protected final int sizeOf(Object key, Object value) {
                return ((Bitmap)value).getByteCount() / 1024;
            }
        };
    }

    public final void addItem(GalleryEntry entry) {
        if(entry instanceof GalleryItemData) {
            this.items.add((GalleryItemData)entry);
        }

    }

    public final int getCount() {
        return this.items.size();
    }

    public final Bitmap getCachedBitmap(ImageItem image) {
        return (Bitmap)this.cache.get(image);
    }

    /**
     * An empty list still returns the inflated view, just without binding any data.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        TableStyleItemView holder = null;
        if(convertView == null) {
            holder = new TableStyleItemView(this);
            if(this.inflater == null) {
                this.inflater = LayoutInflater.from(this.context);
            }

            convertView = this.inflater.inflate(R.layout.sp_gallery_item_detail, null);
            holder.thumbnail = (GalleryPickerItem)convertView.findViewById(R.id.thumbnail);
            holder.touchLayout = (RelativeLayout)convertView.findViewById(R.id.touch_layout);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.check);
            holder.checkBox.setButtonDrawable(this.resources.getDrawable(R.drawable.sp_gallery_checkbox_bg));
            convertView.setTag(holder);
        } else {
            holder = (TableStyleItemView)convertView.getTag();
        }

        if(this.items.size() > 0) {
            GalleryItemData data = (GalleryItemData)this.items.get(position);
            if(data.image != null) {
                Bitmap cached = this.getCachedBitmap(data.image);
                if(cached != null) {
                    holder.thumbnail.setImageBitmap(cached);
                } else {
                    ImageItem image = data.image;
                    ThumbnailLoadTask task = getLoadingTask(holder.thumbnail);
                    // A new load starts unless the view is already loading the same image.
                    byte needsLoad = 1;
                    if(task != null) {
                        ImageItem pending = task.request;
                        // request is set only when the task starts working, so a null request
                        // means the old task has not begun and is cancelled before a new one
                        // starts.
                        if(pending == null) {
                            task.cancel(true);
                            needsLoad = 1;
                        } else if(image != null && pending.getPath().toString().equals(image.getPath().toString())) {
                            needsLoad = 0;
                        } else {
                            needsLoad = 1;
                        }
                    }

                    if(needsLoad != 0) {
                        ThumbnailLoadTask newTask = new ThumbnailLoadTask(this, holder.thumbnail, data);
                        // The placeholder links the view to its task, which is how getLoadingTask
                        // and onPostExecute later tell whether the view still belongs to that
                        // task.
                        ThumbnailDrawable placeholder = new ThumbnailDrawable(this, this.resources, (Bitmap)null, newTask);
                        holder.thumbnail.setImageDrawable(placeholder);
                        newTask.execute(new ImageItem[]{data.image});
                    }
                }
            } else {
                // Entries without an image item show a bitmap they already hold, if any.
                Bitmap bitmap = data.bitmap;
                if(bitmap != null) {
                    holder.thumbnail.setImageBitmap(bitmap);
                }
            }

            // Position 0 never gets a checkbox, even in multi-select mode.
            if(this.mode == GalleryItem.Mode.MULTI && position > 0) {
                holder.touchLayout.setVisibility(View.VISIBLE);
                // Using the position as the view id lets the shared click listener tell which row
                // was tapped.
                holder.touchLayout.setId(position);
                holder.checkBox.setId(position);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(data.checked);
                holder.checkBox.setOnClickListener(this.itemClickListener);
                holder.touchLayout.setOnClickListener(this.itemClickListener);
                // Runs every time such a row is bound, so the listener is called repeatedly with
                // the same selectedIndex while scrolling.
                this.notifyListener();
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.touchLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Reports selectedIndex, not the number of checked items; nothing happens if no listener is
     * set.
     */
    final void notifyListener() {
        if(this.listener != null) {
            this.listener.onCountChanged(this.selectedIndex);
        }

    }
}
