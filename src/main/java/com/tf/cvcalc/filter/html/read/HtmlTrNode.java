package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

/**
 * The &lt;tr&gt; html node.
 */
public class HtmlTrNode extends HtmlNodeImpl implements IHtmlBounds, IHtmlCellFormatNode {

    /** The cell format index for <tr> */
    private short cellFormatIndex;

    /** The cell format index for <td> */
    private short contentCellFormatIndex;

    /** The row height */
    private short height;

    /** The row span */
    private int rowspan;
    
    /** The expanded row */
    private int expandedRow = 0;
    
    /** The bounds of the row. */
    private CellRange bounds;
    
    /** The row-expanded tdNode */
    private HtmlTdNode expandRowNode;
    
    /** 화면에는 보여서는 안되는 Table의 열 */
    private boolean hide;
    
	/**
	 * Constructor.
	 *  
	 * @param node the parent node.
	 * @param cellFormatIndex the cell format index for <tr>
	 * @param contentCellFormatIndex the cell format index for <td>
	 * @param height the row height
	 * @param rowspan the row span
	 */
	public HtmlTrNode(IHtmlNode node, short cellFormatIndex, short contentCellFormatIndex, short height, int rowspan) {
		super(node);

		this.cellFormatIndex        = cellFormatIndex;
		this.contentCellFormatIndex = contentCellFormatIndex;
		this.height                 = height;
		this.rowspan                = rowspan;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param node the parent node.
	 * @param cellFormatIndex the cell format index for <tr>
	 * @param contentCellFormatIndex the cell format index for <td>
	 * @param height the row height
	 * @param rowspan the row span
	 * @param hide whether the row is hidden
	 */
	public HtmlTrNode(IHtmlNode node, short cellFormatIndex, short contentCellFormatIndex, short height, int rowspan, boolean hide) {
		this(node, cellFormatIndex, contentCellFormatIndex, height, rowspan);
		
		this.hide = hide;
	}

	/** {@inheritDoc} **/
	public String toString() {
		return "[tr]";
	}

	/**
     * Return row's cell range
     * 
     * @return the excel cell range
	 */
	public CellRange getBounds() {
		return this.bounds;
	}

	/**
     * Get row's bounds.
     * @param row the excel row index
     * @param col the excel column index
     * 
     * @return the excel cell range
     */
    public CellRange getBounds(int row, int col) {
    	// A hidden row never computes bounds and returns whatever bounds it already holds, which
    	// may be null.
    	if(!hide) {
	        if (this.bounds == null) {
	            HtmlTableNode tbNode = (HtmlTableNode) getParentNode();
	            // The start column is shifted by the table, for example past cells spanned down
	            // from earlier rows.
	            col = tbNode.getColPos(this, row, col);
	            
	            // For example, row 3 with rowspan 2 gives last row 4.
	            int eRow = row + this.rowspan - 1;
	            int eCol = col;
	            
	            this.bounds = new CellRange(row, col, eRow, eCol);
	            
	            if (childNodes != null && childNodes.size() > 0) {
	                for (int i = 0; i < childNodes.size(); i++) {
	                    IHtmlNode node = childNodes.get(i);
	                    if (node.getNodeType() == IHtmlNodeType.TYPE_TD) {
	                        // Each cell starts at the first free column after the previous cell,
	                        // so a colspan of 2 at column 1 puts the next cell at column 3.
	                        CellRange rg = ((HtmlTdNode) node).getBounds(row, tbNode.getColPos(this, row, eCol));
	                        bounds.union(rg);
	                        eCol = rg.lastCol + 1;
	                    }
	                }
	            }
	        }
	        
	        // The bounds are cached, but this expansion pass runs on every call and re-reads each
	        // cell's own bounds.
	        if (this.expandRowNode != null && childNodes != null && childNodes.size() > 0) {
	            for (int i = 0; i < childNodes.size(); i++) {
	                IHtmlNode node = childNodes.get(i);
	                if (node.getNodeType() == IHtmlNodeType.TYPE_TD && node != this.expandRowNode) { 
	                	// 확장된 셀은 예외처리한다.
	                    HtmlTdNode tdNode = (HtmlTdNode)node;

	                    CellRange rg = tdNode.getBounds();
	                    
	                    // Every cell except the one that caused the expansion is shifted down by
	                    // expandedRow rows.
	                    int firstRow = rg.firstRow + this.expandedRow;
	                    int lastRow  = firstRow + tdNode.getRowSpan() - 1;
	                    
	                    rg.setLastRow(lastRow);
	                    bounds.union(rg);
	                }
	            }
	        }
    	}
	    return bounds;
    }

    /**
     * 현재 tr의 expandedRow 값을 주어진 값과 견주어 결정한다.
     */
    public void setExpandedRow(HtmlTdNode tdNode, int expandRows) {
    	// 현재 저장되어 있는 expandRow 값보다 더 크다면 바꾼다.
        if (expandRows > this.expandedRow) {
        	// Only a larger value is kept, together with the cell that caused it.
        	this.expandedRow = Math.max(this.expandedRow, expandRows);
        	this.expandRowNode = tdNode;
        }
    }
    
    public int getExpandRow() {
    	return this.expandedRow;
    }
    
    public short getCellFormatIndex() {
        return cellFormatIndex;
    }
    
    public void setCellFormatIndex(short cellFormatIndex) {
    	this.cellFormatIndex = cellFormatIndex;
    }
    
    public short getContentCellFormatIndex() {
        return contentCellFormatIndex;
    }
    
    public boolean isHide() {
    	return this.hide;
    }
    
    /**
     * Gets a row height
     * 
     * @return the row height
     */
    public short getHeight() {
        return height;
    }

    /**
     * Gets a row span.
     * 
     * @return the row span.
     */
    public int getRowSpan() {
        return rowspan;
    }

    /**
     * Gets a node type.
     * 
     * @return the node type.
     **/
	public byte getNodeType() {
		return IHtmlNodeType.TYPE_TR;
	}

	/** 
	 * {@inheritDoc}
	 * <p>Returns always true.
	 */ 
	public boolean hasBounds() {
		return true;
	}
}
