/*
 * Tree node for a headline that holds a changeable cell format index and a cell range. The range
 * is built on the first getBounds(row, col) call and then kept, so later calls ignore their
 * arguments. getBounds() returns null until that first call, even though hasBounds always reports
 * true.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

public class HtmlHeadLineNode extends HtmlNodeImpl implements IHtmlBounds, IHtmlCellFormatNode {

    private CellRange bounds;
    private short cellFormatIndex;

    public HtmlHeadLineNode(IHtmlNode parent, short cellFormatIndex) {
        super(parent);
        this.cellFormatIndex = cellFormatIndex;
    }

    @Override
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_HEADLINE;
    }

    @Override
    public String toString() {
        return "[headLine] :: " + cellFormatIndex;
    }

    @Override
    public short getCellFormatIndex() {
        return cellFormatIndex;
    }

    @Override
    public void setCellFormatIndex(short cellFormatIndex) {
        this.cellFormatIndex = cellFormatIndex;
    }

    @Override
    public CellRange getBounds(int row, int col) {
        if (bounds == null) {
            // The range is built from row, col, row + 1 and col of the first call only.
            bounds = new CellRange(row, col, row + 1, col);
        }
        return bounds;
    }

    @Override
    public CellRange getBounds() {
        return bounds;
    }

    @Override
    public boolean hasBounds() {
        return true;
    }
}
