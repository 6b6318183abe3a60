package com.tf.show.filter;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.event.ShowEvent;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the document, the output session and the listeners shared by concrete writers.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class AbstractShowWriter implements ShowWriter {

    /** The document to get information */
    protected ShowDoc document = null;
    
    /** The output stream */
    protected DocumentSession output = null;
    
    /** Event listeners */
    protected final List listeners = new ArrayList(1);
    
    /**
     * Constructor
     * @param output
     */
    public AbstractShowWriter(DocumentSession output) {
        // The session is stored as given; the document arrives later through setDocument.
        this.output = output;
    }


    /**
     * Returns the output session of this writer.
     * 
     * @return the output session
     */
    public final DocumentSession getOutput() {
        return output;
    }
    
    /**
     * Sets a document.
     * @param document
     */
    @Override
    public final void setDocument(ShowDoc document) {
        // Until this is called the document is null.
        this.document = document;
    }

    /**
     * Walks over the listeners without notifying them.
     * @param event
     */
    public final void fireEvent(ShowEvent event) {
        // The loop body is empty, so no listener receives the event.
        for (Object listener : listeners) {
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsPartialWrite() {
        // Subclasses that can write only part of a document override this.
        return false;
    }
    
}
