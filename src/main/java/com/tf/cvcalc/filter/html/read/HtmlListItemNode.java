/*
 * Represents one list item in the HTML read tree and computes the cell range its content covers.
 * getBounds(nx, ny) walks the children in order and advances a running row nx by line sizes and by
 * each child's own row count. It caches the union of those ranges as bounds. The item keeps its
 * tag name as type, and the one-argument constructor defaults it to ul.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Html list item node
 * 
 */
public class HtmlListItemNode extends HtmlNodeImpl implements IHtmlBounds {
    
    private String type;
    private CellRange bounds;
    
    public HtmlListItemNode(IHtmlNode parent) {
        super(parent);
        this.type = "ul";
    }
    
    /**
     * @param parent parent node
     * @param type tag name
     */
    public HtmlListItemNode(IHtmlNode parent, String type) {
        super(parent);
        this.type = type;
    }
    
	/** {@inheritDoc} */
	@Override
    public String toString() {
        return "[list item] :: " + type;
    }
    
    /** {@inheritDoc} */
    public CellRange getBounds() {
        return bounds;
    }
    
    /** {@inheritDoc} */
    public CellRange getBounds(int nx, int ny) {
        // Bounds are computed once; a cached range is returned as is, even when a later call
        // passes other starting coordinates.
        if (bounds == null && childNodes != null) {
            
            // Starts as a single cell at (nx, ny) and grows as children are added.
            CellRange childBounds = new CellRange(nx, ny, nx, ny);
            
            boolean isInlineTagExists = false;
            for (int i = 0; i < childNodes.size(); i++) {
                
                IHtmlNode child = childNodes.get(i);
                if (child.getNodeType() == IHtmlNodeType.TYPE_LINE) {
                    
                    // For example, starting at nx 5, a line of size 2 moves the next child to row
                    // 7 and stretches the last row to 7.
                    nx += ((HtmlLineNode)child).getLineSize();
                    
                    childBounds.setLastRow(nx);
                    
                } else if (child.hasBounds()) {
                    IHtmlBounds htmlBounds = (IHtmlBounds)child;
                    CellRange childCellRange = htmlBounds.getBounds(nx, ny);
                    if (childCellRange != null) {
                        nx += childCellRange.getRowCount();
                        
                        childBounds.union(childCellRange);
                        
                        isInlineTagExists = true;
                    }
                    
                    // A single dl child takes one extra row after its content.
                    if (child.getNodeType() == IHtmlNodeType.TYPE_LIST && ((HtmlListNode)child).isSingleDl()) {
                        nx++;
                        childBounds.setLastRow(nx);
                    }
                } else if (child.getNodeType() == IHtmlNodeType.TYPE_IMAGE) {
                    isInlineTagExists = true;
                }
            }
            
            // With only line children, or no child that yields a range, bounds stays null and the
            // next call recomputes it.
            if (isInlineTagExists) {
                bounds = childBounds;
            }
        }
        return bounds;
    }

    /**
     * @return type
     */
    public String getType() {
        return type;
    }
    
    /** {@inheritDoc} */
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_LISTITEM;
    }
    
    /** {@inheritDoc} */
    public boolean hasBounds() {
        return true;
    }

}
