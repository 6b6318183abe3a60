/*
 * Writes each layout listed for one master as its own part and records an ordered relation for
 * every layout. Empty layouts are loaded first. writeNothing is deliberately a no-op.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationSet;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes the layouts of a slide master.
 */
final public class MasterLayoutWriter extends LayoutPartWriter {

    public MasterLayoutWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
        super(context, writerRef, doc);
    }

    @Override
    public final void writeNothing() {

    }

    @Override
    public final void writeMasterLayouts(Master master, RelationSet partReferences, URI uri)
            throws DuplicatedPartException, IOException {
        // Holds Integer indices into the document's layout list.
        ArrayList layouts = doc.getLayoutIndices(master);
        int offsetMaster = doc.getSlideCount() + doc.getOtherPartCount();
        // Example: 3 slides, 1 other part and 2 master parts give appendNum 6. Every layout of
        // this master uses that value.
        int appendNum = doc.getMasterPartCount() + offsetMaster;
        // The master's 1-based position, used as an offset in the relation key.
        int slideNum = doc.getMasters().indexOf(master) + 1;

        for (Iterator it = layouts.iterator(); it.hasNext();) {
            int j = ((Integer) it.next()).intValue();
            Layout l = doc.getLayout(j);
            if (l.empty) {
                l.ensureContent();
                // filling an empty layout may replace it in the document
                Layout picture = doc.getLayout(j);
                if (l != picture) {
                    l = picture;
                }
            }
            // The part number is the 1-based position of the possibly replaced layout.
            exportLayout(l, partReferences, uri, doc.getLayouts().indexOf(l) + 1);
            // Example: the layout at index 0 under the first master gets key 0 + 1 + 1 = 2,
            // placing it right after its master's key of 1.
            relationManager.addOrderedRelation(doc.getLayouts().indexOf(l) + slideNum + 1, appendNum);
        }
    }
}
