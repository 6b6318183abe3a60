package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.Style;
import com.tf.drawing.vml.parser.VmlTags;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * class for Shape element in the vml.
 */
public class CommentVmlShape extends CommentVmlShapeObject {

	public final static int UNDEFINED = 0;
	public final static int FALSE = 1;
	public final static int TRUE = 2;

	public String _adj;
	protected String _type;
	public String _path;

	public CommentVmlShape(IShape shape, CalcCell comment, String fillRId, String strokeRId) {
		super(shape, comment, fillRId, strokeRId);
		super.tag = VmlTags.SHAPE;
		
		// The style is filled after the base constructor so the absolute position overrides any
		// values it set.
		setStyle(shape, (SheetModel)super.shape.getContainer(), super.getStyleAttr());
	}
	
	private void setStyle(IShape shape, SheetModel sheetModel, Style style){
		style.position = "absolute";
		
		AnchorBounds rc = ((CellBounds2) shape.getBounds()).anchor;
		// Positions are measured from column and row 0 at scale 1.0, so left and top are absolute
		// sheet coordinates in points.
		float left = UnitConverter.toPoints(CellBounds2.getX(0, rc.firstCol, rc.firstColOffset, sheetModel, 1.0F), false);
		float top = UnitConverter.toPoints(CellBounds2.getY(0, rc.firstRow, rc.firstRowOffset, sheetModel, 1.0F), false);
		style.left = left;
		style.top = top;
		// Width and height are the differences between the right/bottom and left/top anchor
		// positions, converted to points.
		style.width = UnitConverter.toPoints(CellBounds2.getX(0, rc.lastCol, rc.lastColOffset, sheetModel, 1.0F) - CellBounds2.getX(0, rc.firstCol, rc.firstColOffset, sheetModel, 1.0F), false);
		style.height = UnitConverter.toPoints(CellBounds2.getY(0, rc.lastRow, rc.lastRowOffset, sheetModel, 1.0F) - CellBounds2.getY(0, rc.firstRow, rc.firstRowOffset, sheetModel, 1.0F), false);
		style.visibility = XlsxWriteUtil.getVisibilityStr(!shape.isHidden());
	}

	/**
	 * Get the type of this shape (i.e. the name of the shapetype).
	 */
	public String getType() {
		return _type;
	}

	/**
	 * Set the type of this shape (i.e. the name of the shapetype); a non-null
	 * type is also passed on as the object type.
	 */
	public void setType(String type) {
		if (type != null) {
			super.setObjectType(type);
		}
		_type = type;
	}

	/**
	 * Get the debug representation of this shape as a string.
	 * 
	 * @return this shape as a string.
	 */
	@Override
	public String toString() {
		return "[Shape:" + super.getString() + "\n" + "type=" + _type + "," + "adj=" + _adj + "," + "path=" + _path + "]";
	}


	@Override
	protected String getAttribute() {
		StringBuffer attribute = new StringBuffer();
		// A shape type of 0 writes no type reference; otherwise it points at the shapetype id
		// "_x0000_t" plus the type number.
		if (super.shape.getShapeType() != 0) {
			attribute.append(" type=\"#_x0000_t" + super.shape.getShapeType() + "\"");
		}
		return attribute.toString();
	}

	@Override
	public boolean exportDefaultValues() {
		return true;
	}

	@Override
	public String exportXML() {
		// A shapetype definition is emitted ahead of the shape only when the type is defined and
		// is neither 0 nor 5; its id matches the reference written by getAttribute.
		return ((super.shape.isDefined(IShape.SHAPE_TYPE) && super.shape.getShapeType() != 0 && super.shape.getShapeType() != 5) ? new CommentVmlShapeType(super.shape)
				.exportXML(false) : "")
				+ super.exportXML();
	}
}
