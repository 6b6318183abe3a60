/*
 * Writes each slide in document order and adds an ordered relation per slide. Slides that are
 * empty are loaded only for the duration of their export and released afterwards. writeSlide adds
 * the relation from a slide to its layout part, named by the layout's 1-based position.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.show.doc.Layout;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.IOException;
import java.net.URI;

/**
 * Writes the slides in order and maintains their references in the
 * presentation relations.
 */
final public class SlideListWriter extends SlidePartWriter {

    public SlideListWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
        super(context, writerRef, doc);
    }

    @Override
    public final void writeSlides() throws DuplicatedPartException,
            DuplicatedRelationshipIdException, IOException {

        // The sum of slides, other parts and master parts is passed as the second argument for
        // every slide.
        int offsetMaster = doc.getSlideCount() + doc.getOtherPartCount() + doc.getMasterPartCount();
        int appendix = offsetMaster;

        for (int i = 0; i < doc.getSlideCount(); i++) {
            Slide s = doc.getSlide(i);
            // Set the relationship between the slide and presentation
            boolean empty = s.empty;
            if (empty) {
                s.ensureContent();
            }
            exportSlide(s, i);
            // Example: with 2 master parts and 1 other part, the first slide gets key 4, placing
            // slides after those parts.
            int relationKey = doc.getMasterPartCount() + doc.getOtherPartCount() + i + 1;
            relationManager.addOrderedRelation(relationKey, appendix);
            if (empty) {
                s.releaseContent();
            }
        }
    }

    @Override
    protected final void writeSlide(Slide slide) {
        Layout layout = doc.getLayout(slide);
        // Example: a layout at index 0 of the document's layout list maps to slideLayout1 under
        // ppt/slideLayouts.
        URI uri = RelationUris.toPartUri("ppt/slideLayouts", "slideLayout"
                + (doc.getLayouts().indexOf(layout) + 1));
        slideRelations.addRelation(RelationshipTypes.SLIDE_LAYOUT, uri);
    }
}
