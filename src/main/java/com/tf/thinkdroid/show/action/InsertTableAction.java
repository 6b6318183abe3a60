/*
 * Builds a table shape on the current slide from a row and column count carried in the intent. Its
 * box is either a default one or the bounds of a placeholder found on the slide, which the table
 * then replaces. The table is laid out once with TableLayout2, which is stored in
 * ShowTableRegistry under the shape id. Its computed row heights, column widths and overall size
 * are scaled down and written back into the model. The new shape is added to the slide and
 * returned alone in a ShapeRange for ShapeInsertAction to place and select.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
import android.content.Intent;

import com.tf.drawing.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableFactory;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.TableLayout2;
import com.tf.thinkdroid.show.table.ShowTableRegistry;
import com.tf.thinkdroid.show.table.TableSelectionManager;

public final class InsertTableAction extends ShapeInsertAction {
	
	public InsertTableAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final ShapeList createShapeRange(Intent intent) {
		final ShowActivity activity = getShowActivity();
		final Slide slide = activity.getCore().getCurrentSlide();
		final ShapeList newShapes = slide.getShapeList();		
		
		//get default shape bounds.
		Rectangle shapeBounds = ShowTableFactory.createDefaultTableBounds(slide, 0.6666667F, 0.3F);
		
		// When the lookup finds a placeholder, its rectangle replaces the default bounds. The
		// table then inherits the placeholder's resolve parent, and the placeholder is removed
		// from the slide before the table is added.
		final IShape aphShape = PlaceholderUtil.findPlaceholder(getShowActivity().getCore().getCurrentSlide(), 11);
		if (aphShape != null) {
            // keep the placeholder's width, use the default table height
            double resizedHeight = shapeBounds.height;
            
            Rectangle bounds = PaperSizeTable.getShapeRect(aphShape);
            bounds.contains(bounds.width, Math.round((float) resizedHeight));
            
			shapeBounds = bounds;
        }
		
		ShowTableShape targetShape = createTable(intent, activity, slide, shapeBounds);
		
		if (aphShape != null) {
            targetShape.setResolveParent(aphShape.getResolveParent());
			newShapes.removeShape(aphShape);
        }
		
		newShapes.addShape(targetShape);
		
		// reset the table selection state
		final GestureTracker tracker = activity.getActiveSlideView().getTracker(0);
        // The tracker's extra data is cast to TableSelectionManager and reset, so no selection
        // left over from an earlier table carries onto the new one.
        if(tracker != null) {
            ((TableSelectionManager)((ShapeTracker)tracker).getExtraData()).reset();
        }
		
		ShapeList range = null;
		if (targetShape != null) {
			range = new ShapeRange();
			range.addShape(targetShape);
		}
		return range;
	}
	
	private static ShowTableShape createTable(Intent intent, final ShowActivity activity, final Slide slide, Rectangle bounds) {		
		// "values" holds rows at index 0 and columns at index 1; a missing extra or an array
		// shorter than two throws here.
		final int[] rowCol = intent.getIntArrayExtra("values");
		final ShowTableShape targetShape = ShowTableFactory.createTable(rowCol[0], rowCol[1], bounds, slide);
		
		final ShapeBounds shapeBounds = targetShape.getBounds();		
		TableLayout2 cellPos = new TableLayout2();
		cellPos.layoutTable(activity, targetShape);
		// The layout is computed once from the activity's metrics and stored under the new shape's
		// id in ShowTableRegistry.
		ShowTableRegistry.put(targetShape.getShapeID(), cellPos);

		// Copy the computed layout sizes into the table model.
		final Integer rowSize = targetShape.getRowSize();
		final Integer colSize = targetShape.getColumnSize();
		final TableElementList rows = targetShape.getTableRowList();
		for(int i=0; i<rowSize; i++){
			TableRow row = (TableRow)rows.get(i);
			// The layout measures in scaled units; scaleDown converts each row height back to
			// document units, and the result is rounded to an integer coordinate.
			final int rowHeight = Math.round(ShowUtils.scaleDown(cellPos.rowHeights[i]));
			row.setRowHeight(STCoordinate.valueOf(Integer.valueOf(rowHeight)));			
		}

		final TableElementList cols = targetShape.tableGrid.getGridColumnList();
		for(int i=0; i<colSize; i++){
			TableGridColumn col = (TableGridColumn)cols.get(i);
			// Column widths follow the same scale-down and rounding as the row heights, so the
			// grid columns match the computed layout.
			final int colWidth = Math.round(ShowUtils.scaleDown(cellPos.columnWidths[i]));
			col.setWidth(STCoordinate.valueOf(Integer.valueOf(colWidth)));
		}
		
		//set bounds again.
		RectangularBounds rectBounds = cellPos.bounds;
		// Only rectangular bounds take the laid-out width and height; the origin from the default
		// or placeholder box is kept.
		if(shapeBounds instanceof RectangularBounds){
			((RectangularBounds)shapeBounds).setWidth(Math.round(ShowUtils.scaleDown((float) rectBounds.getWidth())));
			((RectangularBounds)shapeBounds).setHeight(Math.round(ShowUtils.scaleDown((float) rectBounds.getHeight())));
			
			targetShape.setBounds(shapeBounds);
		}

		return targetShape;
	}
}
