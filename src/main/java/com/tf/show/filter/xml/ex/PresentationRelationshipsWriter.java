package com.tf.show.filter.xml.ex;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.types.Relationship;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.PptxWriterRef;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the slides and masters of a presentation and maintains the
 * presentation relations.
 */
final public class PresentationRelationshipsWriter extends PresentationPartWriter {

    private List layoutRelationships = new ArrayList();
    private List otherRelationships = new ArrayList();

    public PresentationRelationshipsWriter(PptxWriterRef writerRef, ExportContext ctx, ShowDoc doc) {
        super(writerRef, ctx, doc);
    }

    @Override
    protected final void writeParts() throws DuplicatedPartException,
            DuplicatedRelationshipIdException, IOException {

        // write slides.
        new SlideListWriter(exportContext, this, context).writeSlides();

        // write masters.
        new MasterListWriter(exportContext, this, context).writeMasters();

    }

    /**
     * Collects a relationship without an id; ids are assigned later in assignRelationshipIds.
     */
    @Override
    public final void addRelationship(URI uri, String type) {
        // Drops "ppt/" (and a leading slash) from the path to form a target relative to the
        // presentation part, e.g. a path of "/ppt/slides/slide1.xml" becomes "slides/slide1.xml".
        String target = uri.getPath().substring(uri.getPath().startsWith("/") ? 5 : 4);
        try {
            // The empty id is a placeholder until assignRelationshipIds sets the real one.
            Relationship relationship = new Relationship("", type, target, null);
            if (RelationshipTypes.SLIDE_LAYOUT.toString().equals(type)) {
                layoutRelationships.add(relationship);
            } else {
                otherRelationships.add(relationship);
            }
        } catch (URISyntaxException e) {
            // A relationship that fails to build is logged and skipped, not reported to the
            // caller.
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * Numbers layout relationships first and all others after, with one running counter; two
     * layouts and three others give rId1-rId2 and rId3-rId5.
     */
    @Override
    final void assignRelationshipIds() throws IOException {
        try {
            int idCount = 1;
            // put layout relation to top.
            for (int i = 0, end = layoutRelationships.size(); i < end; i++, idCount++) {
                Relationship relationship = (Relationship) layoutRelationships.get(i);
                relationship.id = "rId" + idCount;
                relationSet.add(relationship);
            }
            // put the rest to bottom.
            for (int i = 0, end = otherRelationships.size(); i < end; i++, idCount++) {
                Relationship relationship = (Relationship) otherRelationships.get(i);
                relationship.id = "rId" + idCount;
                relationSet.add(relationship);
            }
        } catch (DuplicatedRelationshipIdException e) {
            // Duplicate ids are surfaced as IOException to match the declared signature.
            throw new IOException(e);
        }
        // register relations with the export context.
        exportContext.registerRelations(relationSet);
    }
}
