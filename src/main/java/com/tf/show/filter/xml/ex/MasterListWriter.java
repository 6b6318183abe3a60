/*
 * Writes every slide master in document order, loading empty masters first, and gives each one an
 * ordered relation key. These keys interleave with the keys its layouts get from
 * MasterLayoutWriter, which createLayoutWriter supplies.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes the slide masters and maintains their references in the
 * presentation relations.
 */
final public class MasterListWriter extends MasterPartWriter {

    public MasterListWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
        super(context, writerRef, doc);
    }

    @Override
    protected final LayoutPartWriter createLayoutWriter() {
        return new MasterLayoutWriter(context, relationManager, doc);
    }

    @Override
    public final void writeMasters() throws DuplicatedPartException,
            DuplicatedRelationshipIdException, IOException {
        ArrayList m = doc.getMasters();
        // This is the same sum MasterLayoutWriter uses as appendNum, so masters and layouts share
        // the second argument.
        int offsetNotesSlide = doc.getSlideCount() + doc.getOtherPartCount() + doc.getMasterPartCount();

        // number of layouts written so far; each master is followed by its layouts
        int c = 0;
        for (int i = 0; i < m.size(); i++) {
            Master master = (Master) m.get(i);
            if (master.empty) {
                // Masters loaded here stay loaded after export, unlike empty slides in
                // SlideListWriter.
                master.ensureContent();
            }
            exportMaster(master);
            // Example: the first master has 3 layouts. It gets key 1 and its layouts get 2 to 4.
            // The second master then gets 1 + 3 + 1 = 5, and its first layout gets 3 + 2 + 1 = 6.
            relationManager.addOrderedRelation(i + c + 1, offsetNotesSlide);
            // c must grow only after this master's key is computed.
            c += doc.getLayoutIndices(master).size();
        }
    }
}
