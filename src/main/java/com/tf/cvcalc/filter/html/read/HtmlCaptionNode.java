/*
 * Cell node holding a table caption. getBounds(row, col) records the caption's position and
 * returns that single cell. getBounds() then spans the table's size from that position, so the
 * two-argument call must come first, or the range starts at 0,0. For example, a caption at (2,1)
 * over a 3-by-4 table gives rows 2 to 4 and columns 1 to 4.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

public class HtmlCaptionNode extends HtmlCellNode {
	private HtmlTableNode tableNode;
	private int row;
	private int col;
	
	public HtmlCaptionNode(HtmlTableNode tableNode, short align, String sheetName) {
		super(tableNode, align, sheetName, null, null);
		this.tableNode = tableNode;
	}
	
	public CellRange getBounds() {
		CellRange bound = tableNode.getBounds();
		return new CellRange(row, col,
						row + bound.getRowCount() - 1,
						col + bound.getColumnCount() - 1);
	}
	
	public CellRange getBounds(int row, int col) {
		this.row = row;
		this.col = col;
		return new CellRange(this.row, this.col, this.row, this.col);
	}
	
	public String toString() {
		return "[caption] " + getValue();
	}
	
	public byte getNodeType() {
		return IHtmlNodeType.TYPE_CAPTION;
	}
}
