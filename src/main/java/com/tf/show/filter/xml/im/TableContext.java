/*
 * Mutable holder that tracks the current cell and the element receiving fills while a table is
 * read. Both start null, and the setters replace them without checks.
 */
package com.tf.show.filter.xml.im;

import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElement;

/**
 * 표를 읽는 동안의 자리: 읽고 있는 칸과, 채우기를 받을 요소 (표 속성 또는 칸 속성).
 */
public final class TableContext {

    private TableElement currentElement;

    private TableCell currentCell;

    public TableElement getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(TableElement element) {
        this.currentElement = element;
    }

    public TableCell getCurrentCell() {
        return currentCell;
    }

    public void setCurrentCell(TableCell cell) {
        this.currentCell = cell;
    }
}
