/*
 * Raw ArrayList for rows, cells and grid columns; callers cast the entries they read.
 */
package com.tf.show.doc.table;

import java.util.ArrayList;

/**
 * 표 요소들의 목록 (행들, 칸들, 격자 열들).
 */
@SuppressWarnings("rawtypes")
public class TableElementList extends ArrayList {

    private static final long serialVersionUID = -2227768565802245466L;

    public TableElementList() {
    }

    /**
     * 요소들까지 복사한 목록.
     */
    @SuppressWarnings("unchecked")
    public TableElementList copyList() {
        TableElementList copy = new TableElementList();
        for (Object element : this) {
            // TableElement entries are copied through their own clone overrides; any other object
            // is added as the same reference.
            copy.add(element instanceof TableElement ? ((TableElement) element).clone() : element);
        }
        return copy;
    }
}
