/*
 * MContainer subclass whose one addition is typed access to its data record.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

/**
 * A program's binary tag (5002) in a program tags list (5000): its name (CString 4026, "___PPT9"
 * for the PowerPoint 2000 extensions) and its data (BinaryTagData 5003).
 */
public class ProgBinaryTag extends MContainer {

    public ProgBinaryTag(MHeader header) {
        super(header);
    }

    /** The tag's data, null when it holds none. */
    public BinaryTagData getTagData() {
        // findChild is asked for record type 5003; if nothing is found, or what is found is not a
        // BinaryTagData, the result is null.
        MRecord data = findChild(5003);
        return data instanceof BinaryTagData ? (BinaryTagData) data : null;
    }
}
