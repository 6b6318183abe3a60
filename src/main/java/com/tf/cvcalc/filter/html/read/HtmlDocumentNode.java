/*
 * Root of the node tree built from the HTML. It lays its children out top to bottom from a start
 * cell and caches the resulting range. It has no parent, and both sibling getters return the node
 * itself.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

public class HtmlDocumentNode implements IHtmlBounds, IHtmlCellFormatNode {
    private CellRange bounds;
    
    private short cellFormatIndex;
    
    private HtmlNodeList childNodes = new HtmlNodeList();

    public IHtmlNode getParentNode() {
        return null;
    }

    public HtmlNodeList getChildNodes() {
        return this.childNodes;
    }
    
    public IHtmlNode getPreviousSibling() {
        return this;
    }

    public IHtmlNode getNextSibling() {
        return this;
    }

    public IHtmlNode getFirstChild() {
        return (this.childNodes.size() == 0)? null : this.childNodes.get(0);
    }
    
    public IHtmlNode getLastChild() {
        return (this.childNodes.size() == 0)? null : this.childNodes.get(this.childNodes.size()-1);
    }

    public boolean appendChild(IHtmlNode child) {
        return this.childNodes.add(child);
    }
    

    public String toString() {
        return "[document]";
    }

    public byte getNodeType() {
        return IHtmlNodeType.TYPE_DOCUMENT;
    }

    /**
     * Computed only once: later calls return the cached range whatever row and column they pass.
     * Children are placed one below another, starting at (row, column).
     */
    public CellRange getBounds(int row, int column) {
        if (this.bounds != null) {
            return this.bounds;
        }
        
        this.bounds = new CellRange(row, column, row, column);
        
        HtmlNodeList nodeList = this.getChildNodes();
        if (nodeList != null) {
            boolean doubleBreak = false;
            for (int i = 0; i < nodeList.size(); i++) {
                IHtmlNode childNode = nodeList.get(i);
                
                // A list child after a cell child is preceded by an extra blank row.
                if ((childNode.getNodeType() == IHtmlNodeType.TYPE_LIST) &&
                       doubleBreak) {
                    row++;
                    // The blank row is added even when the list has no bounds and is then skipped.
                    this.bounds.setEndRow(row);
                }
                
                if (childNode.getNodeType() == IHtmlNodeType.TYPE_LINE) {
                    // A line node moves the next child down without widening the bounds.
                    row += ((HtmlLineNode)childNode).getLineSize();
                } else {
                    // Non-line children without bounds take no rows.
                    if (!childNode.hasBounds()) {
                        continue;
                    }
                    
                    if (childNode.getNodeType() == IHtmlNodeType.TYPE_CELL) {
                        doubleBreak = true;
                    } else if (childNode.getNodeType() == IHtmlNodeType.TYPE_TABLE ||
                               childNode.getNodeType() == IHtmlNodeType.TYPE_LIST) {
                        doubleBreak = false;
                    }
                    CellRange childBounds = ((IHtmlBounds) childNode).getBounds(row, column);
                    if (childBounds != null) {
                        this.bounds.union(childBounds);
                        
                        // The next child starts below this child's rows, back at the first column.
                        // Example: starting at row 0, a one-row cell moves to row 1, and a list
                        // after it is pushed to row 2.
                        row += childBounds.getRowCount();
                        column = this.bounds.firstCol;
                    }
                }
            }
        }
        
        return this.bounds;
    }

    /**
     * Returns null until getBounds(row, column) has run.
     */
    public CellRange getBounds() {
        return this.bounds;
    }

    public boolean hasBounds() {
        return true;
    }

    public short getCellFormatIndex() {
        return this.cellFormatIndex;
    }

    public void setCellFormatIndex(short cellFormatIndex) {
        this.cellFormatIndex = cellFormatIndex;
    }
}
