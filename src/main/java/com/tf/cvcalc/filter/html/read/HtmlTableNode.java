/*
 * Represents a parsed table in the HTML node tree and works out where it lands on the sheet grid.
 * getBounds(row, col) computes the table's cell range once and caches it. It counts the TYPE_CELL
 * nodes under the table and its rows, starts the table that many rows lower, then merges the
 * bounds of each TYPE_TR child. After each row it moves down by that row's span and expanded rows.
 * getColPos uses the cached bounds of earlier rows' children to skip columns that row-spanning
 * cells already cover. The caption and its alignment are public fields that
 * HtmlTableTagHandler.endTag reads when the table closes.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

import java.util.ArrayList;
import java.util.List;

public class HtmlTableNode extends HtmlNodeImpl implements IHtmlBounds, IHtmlCellFormatNode{

	/**
	 * When non-null, HtmlTableTagHandler.endTag builds a caption node from this text.
	 */
	public String caption;
	/**
	 * Zero by default; endTag treats 1048576 as appending the caption after the table and uses any
	 * other value as border bits, inserting the caption before the table.
	 */
	public int captionAlignment;
	
	// css에 정의된 TD
	private short cellFormatIndex;
	
	// Table의 내부에 있는 내용
	private short contentCellFormatIndex;

	// table 영역
	private CellRange bounds = null;

	/**
	 * Null until the first getBounds(row, col) call fills it, and getDummyCellNodes() returns it
	 * as is.
	 */
	private List dummyCellNodes;
	
	public HtmlTableNode(IHtmlNode parentNode, short cellFormatIndex, short contentCellFormatIndex){
		super(parentNode);
		this.cellFormatIndex = cellFormatIndex;
		this.contentCellFormatIndex = contentCellFormatIndex;
		
		this.captionAlignment = 0;
	}
	
	public CellRange getBounds() {
		return bounds;
	}

	/**
	 * 현재 Column 위치의 HTML Tag의 순서를 반환
	 * td에 다른 td가 존재하는 경우를 고려하여 현재 col 위치에 위에 TD가 있는지 확인
	 * @param htmlTr
	 * @param currentRow
	 * @param currentCol
	 */
	public int getColPos(HtmlTrNode htmlTr, int currentRow, int currentCol){
		// Without children there are no earlier rows to check, so the column is unchanged.
		if(childNodes == null){
			return currentCol;
		}
				
		int currentIndex = childNodes.indexOf(htmlTr);
		// Only rows before htmlTr are scanned; if htmlTr is not a child, indexOf gives -1 and
		// nothing is scanned.
		for(int i=0; i<currentIndex; i++){
			IHtmlNode node = childNodes.get(i);
			if(node.getNodeType() == IHtmlNodeType.TYPE_TR && !((HtmlTrNode)node).isHide()){
				HtmlNodeList children = node.getChildNodes();
				if(children != null){
					for(int j=0; j<children.size(); j++){
						IHtmlNode child = children.get(j);
						if(child.hasBounds() && child.getNodeType() != IHtmlNodeType.TYPE_CELL){
							CellRange range =((IHtmlBounds)child).getBounds();
							if(range.contains(currentRow, currentCol)){
								// Example: a cell above that spans columns 2-4 and covers (row, 3)
								// moves currentCol to 5; later children are checked against the
								// new column and can push it further.
								currentCol = range.lastCol + 1;
							}
						}
					}
				}
			}
		}
		return currentCol;
	}
	
	public CellRange getBounds(int row, int col) {
		// Bounds are computed once; later calls return the cached range and ignore row and col.
		if(bounds == null){
			dummyCellNodes = new ArrayList(3);
			
			getDummyCellNodes(childNodes, dummyCellNodes);
			
			// Dummy cells (TYPE_CELL) take rows first, so the table starts below them. For example,
			// two dummies at row 5 make the first row 7.
			row += dummyCellNodes.size();
			
			bounds = new CellRange(row, col, row, col);
			
			if(childNodes != null){
				for(int i=0; i<childNodes.size(); i++){
					IHtmlNode node = childNodes.get(i);
					if(node.getNodeType() == IHtmlNodeType.TYPE_TR){
						HtmlTrNode trNode = (HtmlTrNode)node;
						CellRange ba = trNode.getBounds(row, col);
						// A row with null bounds is not merged and does not advance the row
						// counter.
						if(ba != null){
							// merge td cell's bounds
							bounds.union(ba);
						
							// recalculate the position row
							if(trNode.getRowSpan() > 0){
								// A row span of 3 adds 2 here, plus the final += 1, so the next
								// row starts 3 rows lower.
								row = row + (trNode.getRowSpan()-1);
							}
							// Extra rows the row reports through getExpandRow are skipped as well.
							if(trNode.getExpandRow() > 0){
								row = row + trNode.getExpandRow();
							}
						
							row += 1;
						}
					}
				}
			}
		}
		return bounds;
	}
	
	public String toString(){
		return "[table]";
	}

	public byte getNodeType() {
		return IHtmlNodeType.TYPE_TABLE;
	}

	public boolean hasBounds() {
		return true;
	}
	
	/**
	 * Collects TYPE_CELL nodes at two levels only: direct table children and direct children of
	 * TYPE_TR children.
	 */
	private void getDummyCellNodes(HtmlNodeList htmlNodeList, List out){
		if(htmlNodeList == null){
			return;
		}
		for(int i=0; i<htmlNodeList.size(); i++){
			IHtmlNode node = htmlNodeList.get(i);
			if(node.getNodeType() == IHtmlNodeType.TYPE_CELL){
				out.add(node);
			}else if(node.getNodeType() == IHtmlNodeType.TYPE_TR){
				HtmlTrNode trNode = (HtmlTrNode)node;
				HtmlNodeList nodeList = trNode.getChildNodes();
				if(nodeList != null){
					for(int j=0; j<nodeList.size(); j++){
						IHtmlNode childNode = nodeList.get(j);
						if(childNode.getNodeType() == IHtmlNodeType.TYPE_CELL){
							out.add(childNode);
						}
					}
				}
			}
		}
	}

	public List getDummyCellNodes() {
		return dummyCellNodes;
	}

	public short getCellFormatIndex() {
		return cellFormatIndex;
	}

	public void setCellFormatIndex(short cellFormatIndex) {
		this.cellFormatIndex = cellFormatIndex;
	}
	
	public short getContentCellFormatIndex(){
		return contentCellFormatIndex;
	}
}
