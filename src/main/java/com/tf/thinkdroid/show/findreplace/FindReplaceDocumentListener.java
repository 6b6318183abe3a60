/*
 * Keeps the find/replace text cache in step with document edits by updating the cache's list of
 * per-slide TextElement entries, whose positions TextSearcher treats as slide positions. Event
 * type 1 inserts a freshly collected entry, type 2 removes one by slide id, type 4 reorders the
 * list for a moved slide, and type 9 shape changes of kind 4 or 5 recollect that slide's text.
 * Every other event leaves the cache as it is.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.Slide;
import com.tf.show.extra.simple.TextCache;
import com.tf.show.extra.simple.TextElement;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;

import java.util.LinkedList;

/**
 * A listener for a document changes.
 * 
 */
public final class FindReplaceDocumentListener implements DocumentChangeListener {
    /** manager instance */
    SlideTextCache textCache;
    
    /**
     * the constructor
     * @param manager
     */
    public FindReplaceDocumentListener(SlideTextCache manager) {
        textCache = manager;
    }
    
    @Override
    public final void documentChanged(DocumentChangeEvent event) {
        int type = event._nType;
        if(type == 1) {
        /* slide added */
            Slide slide = event._slide;
            // collectSlideText looks the slide up by this id in the document, so the slide must
            // already be in the document when this event arrives.
            int slideNo = slide.getSlideId();
            SlideTextCollector doc = textCache.collector;
            int index = event._fromIndex;
            StringBuffer stringbuffer = doc.collectSlideText(slideNo);
            TextElement selement = new TextElement(slideNo);
            selement.text = stringbuffer;
            TextCache scache = doc.cache;
            // An index past the end appends instead: with 3 entries, index 5 adds at position 3,
            // so add(index, e) never gets an index beyond the size.
            if(index < scache.elements.size())
                scache.elements.add(index, selement);
            else
                scache.elements.add(selement);
        } else
        if(type == 2) {
        /* slide removed */
            Slide slide = event._slide;
            int slideNo = slide.getSlideId();
            SlideTextCollector doc = textCache.collector;
            TextCache scache = doc.cache;
            // Removal goes by slide id, not by the event's index.
            scache.remove(slideNo);
        } else
        if(type == 4) {
           int fromIndex = event._fromIndex;
           int toIndex = event._toIndex;
           TextCache cache = textCache.collector.cache;
           LinkedList linkedlist = new LinkedList();
           // Rebuilds the list with the element at fromIndex moved to toIndex, its index once
           // moved (ShowDocChangeNotifier.moveSlide). With elements A B C D, from 0 and to 2:
           // B C A D. pretextelement carries the held element across loop steps.
           if(fromIndex < toIndex) {
               TextElement pretextelement = null;
               int i = 0;
               while(i < cache.elements.size()) {
                   TextElement textelement = cache.elements.get(i);
                   if(i != fromIndex) {
                       if(i == toIndex) {
                           linkedlist.add(textelement);
                           linkedlist.add(pretextelement);
                           textelement = pretextelement;
                       } else {
                           linkedlist.add(textelement);
                           textelement = pretextelement;
                       }
                   }
                   i++;
                   pretextelement = textelement;
               }
           } else
           if(toIndex < fromIndex) {
               // Moving backward puts the held element just before the one at toIndex: A B C D
               // with from 2 and to 0 gives C A B D.
               for(int i = 0; i < cache.elements.size(); i++) {
                   TextElement textelement = cache.elements.get(i);
                   if(i == toIndex) {
                       linkedlist.add(cache.elements.get(fromIndex));
                       linkedlist.add(textelement);
                   } else
                   if(i != fromIndex) {
                       linkedlist.add(textelement);
                   }
               }
           }
           // When fromIndex equals toIndex neither branch runs and the cache is left as it is.
           if(fromIndex != toIndex)
               cache.elements = linkedlist;
        } else 
        if(type == 9 && (event._shapeChangeEvent.type == 4 ||
           event._shapeChangeEvent.type == 5)) {
        /* shape changed */
            Slide slide = event._slide;
            int slideNo = slide.getSlideId();
            // updateSlideText replaces the cached text for this slide id, creating the cache first
            // if it is absent.
            textCache.updateSlideText(slideNo);
        }
    }
}
