package com.tf.thinkdroid.show.common.concurrent;

import android.content.Context;
import android.util.SparseArray;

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
	 * isRemove is set, else kept among the inactive ones.
	 */
	public final void remove(int index, boolean isRemove) {
		cancel(index);
		synchronized (activeMap) {
			Object item = activeMap.get(index);
			activeMap.remove(index);
			if (isRemove) {
				inactiveMap.remove(index);
			} else if (item != null) {
				inactiveMap.put(index, item);
			}
			editPictures.remove(index);
		}
	}

	@Override
	protected void delivered(int index, Object item) {
		if (item != null) {
			synchronized (activeMap) {
				inactiveMap.remove(index);
			}
			listener.onLoaded(index, item);
		}
	}

	@Override
	protected void failed(Throwable th) {
		listener.onError(th);
	}
}
