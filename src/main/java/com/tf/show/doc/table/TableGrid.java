/*
 * Column list holder: ShowTableShape takes its column count from this list, and both clone and the
 * XML output walk it.
 */
package com.tf.show.doc.table;

/**
 * 표의 격자 (tblGrid): 열들의 너비.
 */
public class TableGrid extends TableElement {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty; appendXMLString casts each entry to TableElement, so any other object here
     * throws ClassCastException there.
     */
    private TableElementList gridColumnList = new TableElementList();

    public TableGrid(String name) {
        super(name);
    }

    public TableElementList getGridColumnList() {
        return gridColumnList;
    }

    public void addGridColumn(TableGridColumn column) {
        gridColumnList.add(column);
    }

    public void addGridColumn(int index, TableGridColumn column) {
        // ArrayList insert: later columns shift right, and index must be between 0 and size.
        gridColumnList.add(index, column);
    }

    public void removeGridColumn(int index) {
        gridColumnList.remove(index);
    }

    /**
     * 열들까지 복사한 격자.
     */
    public TableGrid copyTableGrid() {
        // The same as clone, returned with the TableGrid type.
        return (TableGrid) clone();
    }

    @Override
    public Object clone() {
        TableGrid copy = (TableGrid) super.clone();
        // Gives the copy its own list of cloned columns, so adding or removing columns on either
        // grid leaves the other unchanged.
        copy.gridColumnList = gridColumnList.copyList();
        return copy;
    }

    @Override
    protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
        strBldr.append('\n');
        appendXMLStartTag(strBldr, tabCnt);
        // Columns are written one level deeper, then the end tag goes on its own line.
        strBldr.append('>');
        for (Object column : gridColumnList) {
            ((TableElement) column).appendXMLString(strBldr, tabCnt + 1);
        }
        strBldr.append('\n');
        appendXMLEndTag(strBldr, tabCnt);
    }
}
