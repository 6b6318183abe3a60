/*
 * Carries one reader event: a type with the document, a slide with its index, or an error.
 */
package com.tf.show.filter.event;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * Event delivered to a ShowEventListener.
 */

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShowEvent {

    private Slide slide;
    
    public int slideIndex;

    public int type;
    
    public ShowDoc doc;
    
    public Throwable error;
    
    public int value;

    public ShowEvent(int type, ShowDoc doc) {
        this.type = type;
        this.doc = doc;
    }

    public ShowEvent(int type, Slide slide, int slideIndex) {
        this.type = type;
        this.slide = slide;
        this.slideIndex = slideIndex;
    }
    
    public ShowEvent(Throwable error) {
        // Error events always have type -1 and carry neither document nor slide.
        this.type = -1;
        this.error = error;
    }
}
