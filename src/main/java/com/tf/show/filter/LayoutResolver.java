/*
 * Looks up a master's layout by taking the first id the document lists for it.
 */
package com.tf.show.filter;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;

import java.util.ArrayList;

/**
 * The layout a master's title-slide placeholders (centred title, subtitle) take their styles from:
 * the master's first layout (a .ppt master has just this one; in a .pptx it is the title slide).
 */
public final class LayoutResolver {

    private LayoutResolver() {
    }

    public static Layout findLayout(Master master) {
        ArrayList<Integer> ids = master.doc.getLayoutIds(master);
        // A master with no layout ids gives null, so callers must check for it.
        return ids.isEmpty() ? null : master.doc.getLayoutById(ids.get(0));
    }
}
