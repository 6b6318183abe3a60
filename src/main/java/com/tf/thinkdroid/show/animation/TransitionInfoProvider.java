package com.tf.thinkdroid.show.animation;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.TransitionConfig;

/**
 * The transition of each slide of the show's document, looked up by slide id.
 */
public final class TransitionInfoProvider {

    private final ShowDoc document;

    public TransitionInfoProvider(ShowDoc document, TransitionConfig config) {
        this.document = document;
    }

    /** The transition into the slide, or null when the slide has none or does not exist. */
    public SlideTransition getTransition(int slideId) {
        Slide slide = document.getSlideById(slideId);
        return slide != null ? slide.transition : null;
    }
}
