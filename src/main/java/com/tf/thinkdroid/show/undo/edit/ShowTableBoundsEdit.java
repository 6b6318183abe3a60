/*
 * Records a table's outer bounds, row heights and column widths from before and after a resize, so
 * that undo and redo can re-apply either set. Undo and redo each call the base class first. They
 * then pass the matching bounds and the two coordinate arrays through applyBounds to
 * TableLayoutUtils.resizeTable, which lays the table out again.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowTableBoundsEdit extends SUndoableEdit {

	private static final long serialVersionUID = 1L;
	private ShowTableShape table;
	private ShapeBounds oldShapeBounds;
	private ShapeBounds newShapeBounds;

	private STCoordinate[] oldRowHeightList;
	private STCoordinate[] oldColWidthList;
	private STCoordinate[] newRowHeightList;
	private STCoordinate[] newColWidthList;

	public ShowTableBoundsEdit(
			ShowEditorActivity activity,
			ShowTableShape table,
			ShapeBounds oldbounds, STCoordinate[] oldRowHeightList, STCoordinate[] oldColWidthList,
			RectangularBounds newbounds, STCoordinate[] newRowHeightList, STCoordinate[] newColWidthList
			) {
		super(activity);

		this.table = table;

		this.oldShapeBounds = oldbounds;
		this.newShapeBounds = newbounds;
		// clone copies only the arrays, not the STCoordinate elements inside them, so a caller
		// that later refills its own arrays doesn't change the stored states. Any of the four
		// arrays being null throws NullPointerException here.
		this.oldRowHeightList = oldRowHeightList.clone();
		this.oldColWidthList = oldColWidthList.clone();
		this.newRowHeightList = newRowHeightList.clone();
		this.newColWidthList = newColWidthList.clone();
	}

	@Override
	public final void undo() {
		super.undo();
		applyBounds(oldShapeBounds, oldRowHeightList, oldColWidthList);
	}

	@Override
	public final void redo() {
		super.redo();
		applyBounds(newShapeBounds, newRowHeightList, newColWidthList);
	}

	private void applyBounds(ShapeBounds shapeBounds, STCoordinate[] rowHeightArray, STCoordinate[] colWidthArray) {
		// The inherited activity is cast back to ShowEditorActivity because resizeTable takes that
		// type.
		ShowEditorActivity sea = (ShowEditorActivity)activity;
		TableLayoutUtils.resizeTable(
				sea,
				table,
				shapeBounds,
				rowHeightArray,
				colWidthArray
				);
	}

}
