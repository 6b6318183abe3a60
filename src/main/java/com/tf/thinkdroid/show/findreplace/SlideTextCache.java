package com.tf.thinkdroid.show.findreplace;

import com.tf.show.extra.simple.TextCache;

/**
 * Manages the cache of slide text.
 * 
 */
public final class SlideTextCache extends FindReplaceManager {
    /** the collector instance */
    SlideTextCollector collector;
    /** the context instance */
    private SearchContext context;
    
    /**
     * The collector is kept both here and in the search context; both refer to the same object.
     */
    public SlideTextCache(SlideTextCollector collector, SearchResultSelector selector) {
        super(collector, selector);
        this.collector = collector;
        context = new SearchContext(collector);
    }
    
    /**
     * Updates the slide text.
     * 
     * @param slide_idx the index of slide
     */
    public final void updateSlideText(int slide_idx) {
        // The argument is matched against slide ids by collectSlideText, despite its name.
        SlideTextCollector doc = context.collector;
        StringBuffer stringbuffer = doc.collectSlideText(slide_idx);
        // Creates the cache on first use so update always has a target.
        if(doc.cache == null)
            doc.cache = new TextCache();
        doc.cache.update(slide_idx, stringbuffer.toString());
    }
}
