/*
 * Holds a list of selected cell infos and returns its first entry, or null when the list is empty.
 */
package com.tf.thinkdroid.show.table;

import com.tf.show.doc.table.CellInfo;

import java.util.ArrayList;

/**
 * Selected cells information object list
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class SelectedCellInfos {
    private ArrayList cellInfos = new ArrayList();

    public final CellInfo getFirstCellInfo() {
        return this.cellInfos.size() == 0 ? null : (CellInfo) this.cellInfos.get(0);
    }

}
