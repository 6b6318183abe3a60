package com.tf.thinkdroid.show.view;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.ItemProvider;
import com.tf.thinkdroid.show.doc.ShowDocSession;

/** The slide data provider */
public final class SlideDataProvider implements ItemProvider {
    /** The slide view manager */
    final SlideViewManager owner;

    /**
     * Creates a new slide data provider.
     * 
     * @param owner the slide view manager
     */
    public SlideDataProvider(SlideViewManager owner) {
        this.owner = owner;
    }

    /**
     * Loads and returns the slide at a view index if it is still empty.
     * 
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int slideIndex) {
        if (owner.activity.getCore() != null) {
            ShowDocSession session = owner.activity.getCore().getDocumentHolder().session;
            // The view index is mapped to a document slide index before lookup.
            int index = session.getSlideIndex(slideIndex);
            Slide slide = session.getSlide(index);
            // Only an empty slide is loaded and returned; an already loaded slide gives null, as
            // does a missing core.
            if (slide.empty) {
                slide.ensureContent();
                return slide;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * <p>This provider doesn't need to implement this messages.</p>
     */
    @Override
    public final void releaseItem(int slideIndex) {
    }
}
