package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Data structure class for resize control of the table.
 */
final class TableResizeState {

    /** the reference of {@link TableResizeHandler} */
    final TableResizeHandler owner;

    /** the reference of {@link TableResizeHandler} */
    final TableResizeHandler host;

    /** is dragging flag */
    boolean dragging;

    /** the current drag position */
    Float dragPos;

    /** the drag origin position */
    Float dragOrigin;

    /**
     * The X position of the handle.
     */
    float handleMain;

    /**
     * The Y position of the handle.
     */
    float handleCross;
    
    /** the reference of the handle bitmap */
    Bitmap bitmap;
    
    /** the context(activity) of this handler */
    Context context;

    /**
     * The default constructor of this class
     * 
     * @param owner
     *            the owning {@link com.tf.thinkdroid.show.table.TableResizeHandler}
     * @param host
     *            the hosting {@link com.tf.thinkdroid.show.table.TableResizeHandler}
     * @param context
     *            the context(activity) of the handler
     * @param drawable
     *            Handle's image drawable
     */
    public TableResizeState(TableResizeHandler owner, TableResizeHandler host, Context context, Drawable drawable) {
        // owner and host both point to the same handler in the only construction shown.
        this.owner = owner;
        this.dragging = false;
        this.dragPos = null;
        this.dragOrigin = null;
        this.host = host;
        // The drawable must be a BitmapDrawable, or this cast throws.
        this.bitmap = ((BitmapDrawable)drawable).getBitmap();
        this.context = context;
    }

}
