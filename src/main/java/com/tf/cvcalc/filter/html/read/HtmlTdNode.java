package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

public class HtmlTdNode extends HtmlNodeImpl implements IHtmlBounds, IHtmlCellFormatNode{

	private short type;
	private String typeContents;
	private CellRange arrayRange;
	
	// 셀 병합 구현하기 위함
	private int rowSpan;
	private int colSpan;
	private boolean ignoreRowSpan;
	private boolean ignoreColSpan;
	
	// css에 정의된 TD
	private short cellFormatIndex;
	
	// 셀의 영역
	private CellRange bounds;
	
	// 셀 확장시 필요한 데이터
	private boolean isExpanded;

	public HtmlTdNode(IHtmlNode parentNode, short cellFormatIndex, short type, String typeContents, CellRange range, int rowSpan, int colSpan){
		super(parentNode);
		this.type = type;
		this.typeContents = typeContents;
		this.arrayRange = range;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.cellFormatIndex = cellFormatIndex;
	}
	
	public HtmlTdNode(IHtmlNode parentNode, short cellFormatIndex, short type, String typeContents, CellRange range, int rowSpan, int colSpan, boolean ignoreRowSpan, boolean ignoreColSpan){
		this(parentNode, cellFormatIndex, type, typeContents, range, rowSpan, colSpan);
		this.ignoreRowSpan = ignoreRowSpan;
		this.ignoreColSpan = ignoreColSpan;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(50);
		sb.append("[").append("td").
			append("] :: ").append(rowSpan).append(", ").append(colSpan).append(", ").append(typeContents).append(", ").append(cellFormatIndex);
		return sb.toString();
	}
	
	public CellRange getBounds(){
		return bounds;
	}
	
	/**
	 * Bounds are fixed on the first call. Later calls return the cached range whatever row and col
	 * are passed.
	 */
	public CellRange getBounds(int row, int col){
		// calculate the cell(sub-objects) size at the first time
		if(bounds == null){
			bounds = new CellRange(row, col, row, col);
			
			if(childNodes != null){
				boolean lineStart = false;
				for(int i=0; i<childNodes.size(); i++){
					IHtmlNode node = childNodes.get(i);
					if(node.getNodeType() == IHtmlNodeType.TYPE_LINE){
						// A line node moves the row down by its line count and stretches the cell
						// to cover it.
						row += ((HtmlLineNode)node).getLineSize();
						bounds.setLastRow(row);
					}else if(node.getNodeType() == IHtmlNodeType.TYPE_NOLAYOUT){
						HtmlNodeList options = node.getChildNodes();
						if(options != null){
							for(int k=0; k<options.size(); k++){
								IHtmlNode obj = options.get(k);
								if(obj.hasBounds()){
									((IHtmlBounds)obj).getBounds(row, col);
								}
							}
						}
					}else if(node.hasBounds()){
						// A list node after a cell node starts on a new row.
						if(lineStart && node.getNodeType() == IHtmlNodeType.TYPE_LIST){
							row += 1;
						}

						// calculate line start
						if(node.getNodeType() == IHtmlNodeType.TYPE_CELL){
							lineStart = true;
						}else if(node.getNodeType() == IHtmlNodeType.TYPE_TABLE
							|| node.getNodeType() == IHtmlNodeType.TYPE_LIST){
							lineStart = false;
						}
						
						// calculate the size of sub objects
						CellRange ba = ((IHtmlBounds)node).getBounds(row, col);
						bounds.union(ba);
						
						if(node.getNodeType() == IHtmlNodeType.TYPE_LIST){
							// List content also leaves one blank row after it.
							row += ba.getRowCount() + 1;
							bounds.setLastRow(row);
						}else{
							row += ba.getRowCount(); 
						}
					}
				}
			}
			
			// adjust Td size
			int currentRowSpan = bounds.getRowCount();
			int currentColSpan = bounds.getColumnCount();
			// Content taller than the row span is reported to the row as extra rows. For example,
			// 4 rows of content with rowspan 2 reports 2.
			if(currentRowSpan > rowSpan){
				// set the row information of expanded sub-td 
				isExpanded = true;
				((HtmlTrNode)getParentNode()).setExpandedRow(this, (currentRowSpan - rowSpan));
			}else if(currentRowSpan < rowSpan){
				// expand the row to merge cell
				bounds.setLastRow(bounds.firstRow + rowSpan -1);
			}
			
			// Widened only up to colSpan. Wider content keeps its own width.
			if(currentColSpan <= colSpan && currentColSpan < colSpan){
				// expand the column to merge cell
				bounds.setLastColumn(bounds.firstCol + colSpan -1);
			}
		}
		return bounds;
	}
	
	public boolean hasBounds() {
		return true;
	}

	public byte getNodeType() {
		return IHtmlNodeType.TYPE_TD;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	/**
	 * @return Returns the ignoreColSpan.
	 */
	public boolean ignoreColSpan() {
		return ignoreColSpan;
	}
	
	/**
	 * @return Returns the ignoreRowSpan.
	 */
	public boolean ignoreRowSpan() {
		return ignoreRowSpan;
	}

	public short getCellFormatIndex() {
		return cellFormatIndex;
	}

	public short getType() {
		return type;
	}

	/**
	 *	@return Returns the arrayRange.
	 */
	public CellRange getArrayRange() {
		return arrayRange;
	}

	/**
	 *	@return Returns the typeContents.
	 */
	public String getTypeContents() {
		return typeContents;
	}

	/**
	 *	@return Returns the isExpanded.
	 */
	public boolean isExpanded() {
		return isExpanded;
	}
	
	public void setCellFormatIndex(short cellFormatIndex) {
		this.cellFormatIndex = cellFormatIndex;
	}
	
}
