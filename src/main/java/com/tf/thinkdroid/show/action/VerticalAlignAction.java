/*
 * Sets a vertical text anchor on the active shapes and on selected table cells, inside one table
 * undo span. setCellAnchor flattens the active shapes and attaches tableUndo. For each table it
 * then sets the anchor on every selected cell's properties. For other shapes it replaces the text
 * format with a fresh one that carries the anchor. After each modified cell or shape, refreshSlide
 * redraws the active slide and repositions the text wrapper. Subclasses call setCellAnchor with
 * their own anchor value.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.table.ShowTableRegistry;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

public abstract class VerticalAlignAction extends ShowAction {
    public VerticalAlignAction(ShowEditorActivity activity, int index) {
        super(activity, index);
    }
    
	/**
	 * Assumes the activity is a ShowEditorActivity with undo support, since the cast and the
	 * tableUndo calls depend on both. attachToCurrent runs before any change, and detach then
	 * commitEdits run after the loop, so every change made in the loop falls between them.
	 */
	protected final void setCellAnchor(int anchorProperty) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		
    	// for undo/redo
		ShapeList shapeList = ShapeUtils.flattenShapesOpt(activity.getActiveShapes(), true);
		ShowUndoManager undoManager = activity.getUndoSupport();
		undoManager.tableUndo.attachToCurrent();
				
		for(int i = 0; i < shapeList.getShapeCount(); i++)
		{
			IShape shape = shapeList.getShape(i);
			ShowViewController viewController = getActivity().getModeHandler();
				
			// limited by the selected range of text
			if(viewController.isTextSelectMode() && shapeList.getShapeCount() > 1) {
				// In text select mode with several shapes, only the selected child shape is
				// handled. Setting i to the count ends the outer loop after this pass.
				shape = viewController.getSelectedChildShape();
				i = shapeList.getShapeCount();
			}
				
			if(shape instanceof ShowTableShape) {
				ShowTableShape tableShape = (ShowTableShape) shape;
				
				// Walks every row and column, but changes only cells whose isSelected is true.
				for (int rowIndex = 0; rowIndex < tableShape.getTableRowList().size(); rowIndex++) {
					TableRow row = (TableRow) tableShape.getTableRowList().get(rowIndex);
					
					for (int colIndex = 0; colIndex < row.getTableCellList().size(); colIndex++) {
						TableCell cell = (TableCell) row.getTableCellList().get(colIndex);
						
						if (cell.isSelected()) {
							// 변경된 셀정보를 갱신한다.
							boolean tableModified = false;
							
							if (tableShape != null) {
								// The cell's properties object is fetched, given the anchor and
								// set back on the cell.
								TableCellProperties cellProp = cell.getTableCellProperties();
								cellProp.setAnchor(anchorProperty);
								cell.setTableCellProperties(cellProp);
								tableModified = true;
							}

							// Extract cell information to modify text attributes
							Rectangle2D cellRect = ShowTableRegistry.get(tableShape.getShapeID()).getShapeCellBounds(tableShape, rowIndex, colIndex);
							// The cell bounds are scaled down with ShowUtils.scaleDown and
							// truncated to int. The third and fourth values are the width and
							// height, which fill the Rectangle's size.
							float left = ShowUtils.scaleDown((float) cellRect.getX());
							float top = ShowUtils.scaleDown((float) cellRect.getY());
							float right = ShowUtils.scaleDown((float) cellRect.getWidth());
							float bottom = ShowUtils.scaleDown((float) cellRect.getHeight());
							Rectangle cr = new Rectangle((int)left, (int)top, (int)right, (int)bottom);
							
							Long marginLeft, marginTop, marginRight, marginBottom;
							TableCellProperties cellProp = cell.getTableCellProperties();
							STCoordinate left2 = cellProp.getLeftMargin();
							STCoordinate right2 = cellProp.getRightMargin();
							STCoordinate top2 = cellProp.getTopMargin();
							STCoordinate bottom2 = cellProp.getBottomMargin();

							// Cell margins are used only when all four are set. If any one is
							// null, all four come from the shape's text format insets instead.
							if(left2 != null && right2 != null && top2 != null && bottom2 != null)
							{
								marginLeft = left2.getValue();
								marginTop  = top2.getValue();
								marginRight = right2.getValue();
								marginBottom = bottom2.getValue();
							}
							else
							{
								TextFormat format = shape.getTextFormat();
								marginLeft = Long.valueOf(format.getIntProperty(TextFormat.LEFT_INSET)); 
								marginTop = Long.valueOf(format.getIntProperty(TextFormat.TOP_INSET));
								marginRight = Long.valueOf(format.getIntProperty(TextFormat.RIGHT_INSET));
								marginBottom = Long.valueOf(format.getIntProperty(TextFormat.BOTTOM_INSET));
							}
							
							// The Long margins are narrowed with intValue, which wraps values
							// outside the int range.
							int marginLeftInt = marginLeft.intValue();
							int marginTopInt = marginTop.intValue();
							int marginRightInt = marginRight.intValue();
							int marginBottomInt = marginBottom.intValue();
							
							// The Insets constructor takes top, left, bottom and right in that
							// order.
							Insets insets = new Insets(marginTopInt, marginLeftInt, marginBottomInt, marginRightInt);
							
							// The slide is refreshed once per modified cell, so a table with three
							// selected cells refreshes three times.
							if (tableModified)
								refreshSlide(activity);  
						} // end of if					
						
					} // for of cols
				} // for of rows
			} else {
				boolean shapeModified = false;
				
		        if (shape != null) {
	            	// The shape's text format is replaced by a new TextFormat(false) on which only
	            	// the anchor is set.
	            	TextFormat textFormat = new TextFormat(false);
		            textFormat.setAnchor(anchorProperty);
		            shape.setTextFormat(textFormat);
			        shapeModified = true;
		        }

				// If the bounds are not RectConvertible, an empty Rectangle at 0,0 with size 0 is
				// passed on.
				Rectangle shapeRect = new Rectangle();
	            
				ShapeBounds bounds = shape.getBounds();			
				if(bounds instanceof RectConvertible)
					shapeRect = ((RectConvertible)bounds).getBoundsInContainer(shape);
							    
	            shape.getTextboxRect().getTextRect(shape, new Rectangle(shapeRect.x, shapeRect.y,
	            		shapeRect.width, shapeRect.height), false);
	            
	            // The insets are read from the shape's text format after the replacement above.
	            TextFormat textFormat = shape.getTextFormat();
	            
	            int top = textFormat.getIntProperty(TextFormat.TOP_INSET);
				int left = textFormat.getIntProperty(TextFormat.LEFT_INSET);
				int bottom = textFormat.getIntProperty(TextFormat.BOTTOM_INSET);
				int right = textFormat.getIntProperty(TextFormat.RIGHT_INSET);
	            
				Insets insets = new Insets(top, left, bottom, right);

				if (shapeModified) {
					textFormat.getIntProperty(TextFormat.ANCHOR);
					refreshSlide(activity);
				}
			}
		} // end of for
		
		// detach must come before commitEdits, closing the span opened by attachToCurrent.
		undoManager.tableUndo.detach();
		undoManager.tableUndo.commitEdits();
	
    }
	
	/**
	 * Refreshes the active slide through the document holder with -1 as the second argument, then
	 * repositions the mode handler's text wrapper.
	 */
	private static void refreshSlide(ShowEditorActivity activity) {
		Slide parent = activity.getActiveSlide();
		activity.getCore().getDocumentHolder().refreshSlide(parent, -1);
		activity.getModeHandler().getTextWrapper().refreshPosition();
	}
}
