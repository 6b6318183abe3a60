/*
 * Holds one table row, its height and its list of cells, and can deep-copy itself or write itself
 * as XML with each cell nested one tab deeper. Both clone and copyRow build a new cell list, so a
 * copied row shares neither the list nor the cells with its source.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STCoordinate;

/**
 * 표의 행 (tr): 높이와 칸들.
 */
public class TableRow extends TableElement {

    private static final long serialVersionUID = 1L;

    private STCoordinate rowHeight;

    /**
     * Starts empty so that addTableCell works on a new row. setTableCellList swaps in the caller's
     * list object, so later adds and removes act on that list.
     */
    private TableElementList tableCellList = new TableElementList();

    public TableRow(String name) {
        super(name);
    }

    public STCoordinate getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(STCoordinate rowHeight) {
        this.rowHeight = rowHeight;
    }

    public TableElementList getTableCellList() {
        return tableCellList;
    }

    public void setTableCellList(TableElementList list) {
        this.tableCellList = list;
    }

    public void addTableCell(TableCell cell) {
        tableCellList.add(cell);
    }

    public Object removeTableCell(int index) {
        return tableCellList.remove(index);
    }

    /**
     * 같은 높이와 칸들을 가진 행. withText 가 아니면 칸의 글은 비운다.
     */
    public TableRow copyRow(boolean withText) {
        // super.clone gives a shallow copy that still points at this row's cell list. The list is
        // replaced before any cell is added, because otherwise the copies would be appended to the
        // original row's own list.
        TableRow copy = (TableRow) super.clone();
        copy.tableCellList = new TableElementList();
        for (Object cell : tableCellList) {
            // Every element is cast to TableCell, so this list must hold only cells when a row is
            // copied.
            copy.tableCellList.add(((TableCell) cell).copyCell(withText));
        }
        return copy;
    }

    @Override
    public Object clone() {
        return copyRow(true);
    }

    @Override
    protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
        strBldr.append('\n');
        appendXMLStartTag(strBldr, tabCnt);
        // rowHeight is written through its string form as the h attribute, and the start tag is
        // closed before the cells are appended.
        strBldr.append(" h=\"").append(rowHeight).append("\">");
        for (Object cell : tableCellList) {
            ((TableElement) cell).appendXMLString(strBldr, tabCnt + 1);
        }
        strBldr.append('\n');
        appendXMLEndTag(strBldr, tabCnt);
    }
}
