package com.tf.show.filter;

import com.tf.show.doc.DocumentInfo;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.ShowEventListener;
import com.thinkfree.io.RoBinary;

/**
 * Reads a presentation into a show document.
 */
public interface ShowReader {
    /**
     * Reads from input stream and modifies target document.
     * 
     * @param rbin
     *            the input
     * @param showDocument
     *            the target document
     * @throws ShowFilterException
     *             if an error occurs.
     */
    void read(RoBinary rbin, ShowDoc showDocument) throws ShowFilterException;
    
    /**
     * Returns the document information gathered by the reader.
     */
    DocumentInfo getDocument();

    /**
     * Adds an event listener.
     * 
     * @param listener
     *            the event listener.
     */
    void addListener(ShowEventListener listener);

    /**
     * Removes an event listener
     * 
     * @param listener
     *            the event listener
     */
    void removeListener(ShowEventListener listener);
    
}
