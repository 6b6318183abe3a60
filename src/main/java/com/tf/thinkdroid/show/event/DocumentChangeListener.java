package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Implementations receive every change type and pick the ones they handle by _nType.
 */
public interface DocumentChangeListener extends EventListener {
    
    /**
     * this method will be called if document was changed. 
     * @param event
     */
    public void documentChanged(DocumentChangeEvent event);
}
