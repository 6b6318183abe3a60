/*
 * Extends the task queue so a finished build goes to a LoadListener instead of a TaskCallback,
 * after any stale inactive picture for that index has been dropped. remove cancels the index's
 * build and moves or drops its pictures under the activeMap lock, which guards all three maps.
 * Every picture taken out of the maps passes through release. release returns a picture to the
 * activity's bitmap storage only when no map entry and no slide view still refers to it.
 */
package com.tf.thinkdroid.show.common.concurrent;

import android.content.Context;
import android.util.SparseArray;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.view.SlidePicture;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * Builds pictures on a background thread and keeps them by index. The listener stores a built
 * picture in {@link #activeMap}; a picture unloaded without removal moves to {@link #inactiveMap},
 * where a view may still show it until the new one is ready. {@link #editPictures} holds the
 * overlay pictures of slides being edited.
 */
public final class PictureCache extends DefaultTaskQueue {
	public final SparseArray activeMap = new SparseArray();
	public final SparseArray inactiveMap = new SparseArray();
	public final SparseArray editPictures = new SparseArray();
	private final LoadListener listener;

	public PictureCache(Context context, ItemProvider provider, LoadListener listener, int priority) {
		// The base callback is null; delivered and failed are both overridden, so it is never
		// called.
		super(context, provider, null, priority);
		this.listener = listener;
	}

	public final Object get(int index) {
		synchronized (activeMap) {
			return activeMap.get(index);
		}
	}

	public final boolean contains(int index) {
		synchronized (activeMap) {
			return activeMap.indexOfKey(index) >= 0;
		}
	}

	public final void request(int index, boolean adjustFont, boolean editing) {
		request(index, adjustFont);
	}

	/**
	 * Unloads the picture of the index: a pending build is given up; the picture is dropped when
	 * isRemove is set, else kept among the inactive ones. Dropped pictures go back to the pool.
	 */
	public final void remove(int index, boolean isRemove) {
		cancel(index);
		Object[] dropped;
		synchronized (activeMap) {
			Object item = activeMap.get(index);
			// All three old pictures are collected before the maps change, so each can be offered
			// to release once the lock is let go.
			dropped = new Object[] {item, inactiveMap.get(index), editPictures.get(index)};
			activeMap.remove(index);
			if (isRemove) {
				inactiveMap.remove(index);
			} else if (item != null) {
				inactiveMap.put(index, item);
			}
			editPictures.remove(index);
		}
		// Example: remove(3, false) moves picture P of index 3 to inactiveMap, so release finds P
		// there and keeps it. Only the old inactive and edit pictures can go back to the pool.
		release(dropped);
	}

	@Override
	protected void delivered(int index, Object item) {
		// A null item leaves the maps alone and the listener is not told.
		if (item != null) {
			Object dropped;
			synchronized (activeMap) {
				dropped = inactiveMap.get(index);
				inactiveMap.remove(index);
			}
			release(dropped);
			listener.onLoaded(index, item);
		}
	}

	/**
	 * Gives the pictures back to the storage's pool, but none that the cache still keeps or that a
	 * slide view holds: the view gives that back once it lets it go.
	 */
	private void release(Object... pictures) {
		ShowActivity activity = (ShowActivity) context;
		for (Object picture : pictures) {
			boolean kept;
			synchronized (activeMap) {
				kept = picture == null || activeMap.indexOfValue(picture) >= 0 || inactiveMap.indexOfValue(picture) >= 0;
			}
			// Slide views are checked outside the map lock. A view still holding the picture as
			// its current or before-slides picture keeps it out of the pool.
			for (Object view : activity.getViewProvider().getSlideViews().values()) {
				kept |= ((SlideView) view).currentPicture == picture || ((SlideView) view).beforeSlidesPicture == picture;
			}
			if (!kept) {
				activity.getBitmapStorage().releaseSlideView((SlidePicture) picture);
			}
		}
	}

	@Override
	protected void failed(Throwable th) {
		listener.onError(th);
	}
}
