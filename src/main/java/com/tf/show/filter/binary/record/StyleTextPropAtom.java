/*
 * Keeps the run bytes unparsed in data. clone makes a new atom with a cloned header and its own
 * copy of the data array, or null when there is none.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * StyleTextPropAtom (0xFA1): the paragraph and character runs of the text before it. Its runs are
 * counted in characters of that text, so the record keeps its body's bytes as they are (data) and
 * the text's readers and writers work them out with the text.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class StyleTextPropAtom extends MAtom {

    public StyleTextPropAtom(MHeader header) {
        super(header);
    }

    @Override
    public Object clone() {
        StyleTextPropAtom atom = new StyleTextPropAtom((MHeader) getHeader().clone());
        atom.data = data != null ? data.clone() : null;
        return atom;
    }
}
