package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.common.concurrent.ItemProvider;
import com.tf.thinkdroid.show.widget.SlideView;

/**
 * A slide bit map provider.
 */
public final class SlideBitmapProvider implements ItemProvider {
    /** The slide view manager */
    final SlideViewManager owner;

    /**
     * Creates a new slide bit map provider.
     * 
     * @param owner the slide view manager
     */
    public SlideBitmapProvider(SlideViewManager owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int slideIndex) {
        return loadBitmap(slideIndex);
    }

    /**
     * Load a bitmap for a slide view.
     * 
     * @param index the position of a bitmap want to be assigned
     * @return a slide picture
     */
    private SlidePicture loadBitmap(int index) {
        // Returns null when no document core is present yet, so nothing is drawn.
        if (owner.activity.getCore() == null) {
            return null;
        }

        final SlideView view = (SlideView)owner.getSlideViews().get(index);
        if (view == null) {
            return null;
        }

        // A picture already held for this index is unloaded before a new one is obtained from
        // storage.
        SlidePicture oldView = (SlidePicture)owner.primaryPictureLoader.get(index);
        if (oldView != null) {
            owner.unloadPicture(index, true);
        }

        final SlideBitmapStorage manager = owner.activity.getBitmapStorage();
        SlidePicture newEntry1 = manager.obtainSlideView(String.valueOf(view.getSlide().slideId));
        if (newEntry1 == null) {
            return null;
        }

        Slide slide = view.getSlide();
        // Rendering is followed by replay whether or not drawing succeeded; a failed draw returns
        // the picture to storage and yields null.
        boolean drawn = owner.loadBitmap(slide, view.pictureHelper, manager.scale, newEntry1);
        newEntry1.replay();
        if (!drawn) {
            manager.releaseSlideView(newEntry1);
            return null;
        }

        // A second picture is built from the overlay renderer when the slide needs an overlay or
        // text is being edited, and kept in the edit pictures.
        if (slide.isEditing() || view.editingText) {
            // Build bitmap for editing shape and keep it in the edit picture storage.
            final SlidePicture newEntry = manager.obtainSlideView(String.valueOf(view.getSlide().slideId));
            if (newEntry == null) {
                return newEntry1;
            }

            // The overlay renderer is created once and reused on later loads.
            if (view.overlay == null) {
                view.overlay = view.pictureManager.newRenderer(view.getContext());
            }

            if (owner.loadBitmap(slide, view.overlay, manager.scale, newEntry)) {
                owner.primaryPictureLoader.editPictures.put(index, newEntry);
            }
            newEntry.replay();
        }
        return newEntry1;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>Invalidate the slide view.</p>
     */
    @Override
    public final void releaseItem(int slideIndex) {
        // An index of -1 means there is nothing to release.
        if (slideIndex == -1) {
            return;
        }

        SlideView view;
        synchronized (owner.slideViews) {
            view = (SlideView)owner.slideViews.get(slideIndex);
        }

        if (view != null) {
            // Marks the view's drawing helper as canceled so work in progress for this slide can
            // stop.
            view.pictureHelper.setCanceled(true);
        }
    }
}
