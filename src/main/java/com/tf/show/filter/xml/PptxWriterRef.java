package com.tf.show.filter.xml;

/**
 * Holds the {@link PptXWriter} that is passed to the part writers.
 */
public final class PptxWriterRef {

    /** The {@link PptXWriter}. */
    public final PptXWriter writer;

    /**
     * Constructs the instance with the <code>writer</code>.
     * 
     * @param writer  {@link PptXWriter}.
     */
    public PptxWriterRef(PptXWriter writer) {
        this.writer = writer;
    }
}
