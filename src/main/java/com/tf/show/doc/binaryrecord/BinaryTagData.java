/*
 * Holds one tag's data block as an MContainer. The class does no parsing: construction takes only
 * the header, and records are added one at a time through addRecord, which delegates to
 * MContainer.addChild. The stored records are read back through MContainer.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

/**
 * BinaryTagDataBlob (0x138B): the data of a program's binary tag (after its name, "___PPT9" for
 * the PowerPoint 2000 extensions). Its header is that of an atom (version 0), yet its body is a
 * run of records: the extension's atoms and containers (extended paragraph styles, picture
 * bullets ...).
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class BinaryTagData extends MContainer {

    /**
     * The header is handed to MContainer as is.
     */
    public BinaryTagData(MHeader header) {
        super(header);
    }

    /** Adds a record of the extension, after those already held. */
    public void addRecord(MRecord record) {
        addChild(record);
    }
}
