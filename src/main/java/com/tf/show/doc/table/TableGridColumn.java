/*
 * One column width, written as an empty element with a w attribute.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.type.STCoordinate;

/**
 * 표 격자의 열 하나 (gridCol) 와 그 너비.
 */
public class TableGridColumn extends TableElement {

    private static final long serialVersionUID = 1L;

    private STCoordinate width;

    public TableGridColumn(String name) {
        super(name);
    }

    public STCoordinate getWidth() {
        return width;
    }

    public void setWidth(STCoordinate width) {
        this.width = width;
    }

    @Override
    protected void appendXMLString(StringBuilder strBldr, int tabCnt) {
        strBldr.append('\n');
        appendXMLStartTag(strBldr, tabCnt);
        // StringBuilder.append(Object) writes the width's toString, or the text null when no width
        // is set.
        strBldr.append(" w=\"").append(width).append("\"/>");
    }
}
