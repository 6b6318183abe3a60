/*
 * Reads and writes the transitions of a document's slides by slide id. It hands type, direction,
 * duration and the building of a new transition to the TransitionConfig. The document and config
 * are fixed at construction.
 */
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

    private final TransitionConfig config;

    public TransitionInfoProvider(ShowDoc document, TransitionConfig config) {
        this.document = document;
        this.config = config;
    }

    /** The player's effect type of the transition, 0 for none. */
    public int getType(SlideTransition transition) {
        return config.getType(transition);
    }

    /** The player's direction option of the transition. */
    public int getDirection(SlideTransition transition) {
        return config.getDirection(transition);
    }

    /** How long the transition plays, in seconds. */
    public float getDuration(SlideTransition transition) {
        return config.getDuration(transition);
    }

    /** The transition into the slide, or null when the slide has none or does not exist. */
    public SlideTransition getTransition(int slideId) {
        Slide slide = document.getSlideById(slideId);
        return slide != null ? slide.transition : null;
    }

    /**
     * Gives the slide the transition of the gallery's effect number (the config's effect type, as
     * the gallery shows a slide's transition), direction option and duration in seconds. A number
     * with no effect name leaves the slide's transition as it was.
     */
    public void setTransition(int slideId, int type, float duration, int option) {
        Slide slide = document.getSlideById(slideId);
        if (slide == null) {
            // An unknown slide id changes nothing.
            return;
        }
        // The slide's current transition goes to the config along with the new values; a null
        // result means no change.
        SlideTransition transition = config.toTransition(type, option, duration, slide.transition);
        if (transition != null) {
            slide.transition = transition;
            // The slide is flagged as modified only when its transition was replaced.
            slide.modified = true;
        }
    }
}
