/*
 * Builds the x:ClientData child of a comment's VML shape. The constructor reads everything once:
 * the anchor cells and offsets from the shape's cell-anchored bounds, the text alignment from its
 * client textbox, and the row, column and visibility from the comment cell. toVml then writes
 * these fields as child elements in a fixed order, and CommentVmlShapeObject adds the result to
 * the shape.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.VmlElement;
import com.tf.spreadsheet.doc.ClientTextBox;

/**
 * Comment의 ClientData Element를 담당.
 * 
 */
public class ClientData implements VmlElement {
	/**
	 * Written as the ObjectType attribute; setObjectType leaves it unchanged, so it stays Note.
	 */
	private String objectType = "Note";
	 
	// Anchor cells and offsets; the offsets are scaled to the cell's row height / column width.
	public int leftColumn;
	public int leftOffset;
	public int topRow;
	public int topOffset;
	public int rightColumn;
	public int rightOffset;
	public int bottomRow;
	public int bottomOffset;
	public boolean sizeWithCells;
	public boolean moveWithCells;
	private String textVAlign;
	private String textHAlign;
	public boolean autoFill;
	public int row;
	public int col;
	public boolean isVisible;
	
	public ClientData(IShape shape, CalcCell comment){
		setValue(shape, comment);
	}

	/**
	 * Expects the shape's bounds to be a CellBounds2 and its container a SheetModel; otherwise
	 * either cast fails with a ClassCastException.
	 */
	private void setValue(IShape shape, CalcCell comment){
		moveWithCells = true;
		sizeWithCells = true;

		CellBounds2 bbox = (CellBounds2) shape.getBounds();
		AnchorBounds anchor = bbox.anchor; 
		SheetModel sheetModel = (SheetModel) shape.getContainer();
		leftColumn = anchor.firstCol;
		// Column offsets are kept in 1024ths of the column width and are turned into width units
		// here, with integer division truncating: a width of 64 and an offset of 512 give 64 * 512
		// / 1024 = 32.
		leftOffset = getRowColSize(sheetModel, leftColumn, false) * anchor.firstColOffset / 1024;
		topRow = anchor.firstRow;
		// Row offsets use 256ths of the row height instead: a height of 20 and an offset of 128
		// give 20 * 128 / 256 = 10.
		topOffset = getRowColSize(sheetModel, topRow, true) * anchor.firstRowOffset / 256;
		rightColumn = anchor.lastCol;
		rightOffset = getRowColSize(sheetModel, rightColumn, false) * anchor.lastColOffset / 1024;
		bottomRow = anchor.lastRow;
		bottomOffset = getRowColSize(sheetModel, bottomRow, true) * anchor.lastRowOffset / 256;

		ClientTextbox ct = shape.getClientTextbox();
		// Without a client textbox both alignments stay null, and toVml writes neither element.
		if(ct != null){
			ClientTextBox clientTextBox = (ClientTextBox)ct;
			textHAlign = XlsxWriteUtil.getHAlignStr(clientTextBox.horizontalAlignment);
			textVAlign = XlsxWriteUtil.getVAlignStr(clientTextBox.verticalAlignment);
		}

		autoFill = false ;
		
		row = comment.row;
		col = comment.col;
		isVisible = comment.visible;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.tf.drawing.vml.model.VmlElement#toVml()
	 */
	@Override
	public String toVml() {
		StringBuffer sb = new StringBuffer();
				
		sb.append("<x:ClientData");
		sb.append(" ObjectType=\""+ objectType + "\"");
		sb.append(">\n");

		// Create MoveWithCells element.
		if(moveWithCells){
			sb.append("<x:MoveWithCells/>\n");
		}else{
			sb.append("<x:MoveWithCells>False</x:MoveWithCells>\n");
		}

		// Create SizeWithCells element.
		if(sizeWithCells){
			sb.append("<x:sizeWithCells/>\n");
		}else{
			sb.append("<x:sizeWithCells>False</x:sizeWithCells>\n");
		}
		
		//Create Anchor element.
		sb.append("<x:Anchor>");
		sb.append(
				leftColumn +  ", " + leftOffset + ", " + topRow + ", " + topOffset + ", " +  
				rightColumn + ", " + rightOffset + ", " + bottomRow + ", " + bottomOffset
				);
		sb.append("</x:Anchor>\n");
		
		/* Create TextHAlign Element. Omitted for "left".*/
		if(textHAlign != null && !textHAlign.equalsIgnoreCase("left")){
			sb.append("<x:TextHAlign>" + textHAlign + "</x:TextHAlign>");	
		}

		/* Create TextVAlign Element. Omitted for "top".*/
		if (textVAlign != null && !textVAlign.equalsIgnoreCase("top")){
			sb.append("<x:TextVAlign>" + textVAlign + "</x:TextVAlign>\n");
		}

		//Create AutoFill element.
		if(autoFill){
			sb.append("<x:AutoFill/>\n");
		} else{
			sb.append("<x:AutoFill>False</x:AutoFill>\n");
		}
		
		sb.append("<x:Row>"+ row + "</x:Row>\n");
		sb.append("<x:Column>"+ col + "</x:Column>\n");
		
		// Visibility is marked only by an empty Visible element, so a hidden comment gets no
		// element at all.
		if(isVisible){
			sb.append("<x:Visible/>");
		}
		
		sb.append("</x:ClientData>");
		return ( sb.toString().equals("<x:ClientData/>") ? null : sb.toString() );
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		//Nothing to do.
	}

	/**
	 * Rows are measured by the sheet's row height at the index, and columns by the column model's
	 * width.
	 */
	private int getRowColSize(SheetModel model, int index, boolean isRow){
		if(isRow){
			return model.getRowHeight(index);
		} else {
			return model.getColumnModel().getWidth(index);
		}
	}
}
