package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.SnapshotManager;
import com.tf.thinkdroid.show.common.concurrent.LoadListener;

/**
 * An image load listener.
 */
final class ImageLoadListener implements LoadListener {
    /** The slide view manager */
    final SlideViewManager owner;

    /**
     * Creates a new image load listener.
     * 
     * @param owner the slide view manager
     */
    private ImageLoadListener(SlideViewManager owner) {
        this.owner = owner;
    }

    /**
     * Creates a new image load listener from within the package.
     * 
     * @param owner the slide view manager
     * @param unused not used
     */
    ImageLoadListener(SlideViewManager owner, byte unused) {
        this(owner);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLoaded(final int index, Object item) {
        // The item delivered by the loader is always treated as a slide picture; another type
        // fails this cast.
        final SlidePicture newView = (SlidePicture)item;

        SlidePicture oldView = (SlidePicture)owner.primaryPictureLoader.get(index);
        if (oldView != null) {
            // Any picture already loaded at this index is unloaded first, so the new one replaces
            // it rather than leaving the old one held.
            owner.unloadPicture(index, true);
        }

        final int slideIndex = owner.activity.getCore().getDocumentHolder().session.getSlideIndex(index);

        owner.primaryPictureLoader.activeMap.put(index, newView);

        // Redraw and snapshot update are posted to the activity thread instead of running on the
        // loader's thread.
        owner.activity.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    owner.notifyDrawableChanged(1, index);

                    // A snapshot refresh is requested only for slides at document index three and
                    // above.
                    if (slideIndex >= 3) {
                        SnapshotManager manager = SnapshotManager.getInstance();
                        if (manager != null) {
                            manager.requestUpdate();
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onError(Throwable th) {
        if (th != null) {
            th.printStackTrace();
        }
    }
}
