/*
 * Stores one drag-resize of a table cell as a signed gap along one axis. It replays the resize
 * through TableLayoutUtils.resizeCellByDrag, using the gap for redo and its negation for undo.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowTableCellSizeEdit extends SUndoableEdit {

	private ShowTableShape table;
	private CellInfo cellInfo;
	private float gap;
	private boolean isHorizontal;

	public ShowTableCellSizeEdit(
			ShowEditorActivity activity,
			CellInfo cellInfo, ShowTableShape table, float gap, Boolean isHorizontal
			) {
		super(activity);

		this.cellInfo = cellInfo;
		this.table = table;
		this.gap = gap;
		// The Boolean argument is unboxed here, so passing null throws NullPointerException.
		this.isHorizontal = isHorizontal;
	}

	@Override
	public final void undo() {
		super.undo();
		resizeCell(cellInfo, -gap);
	}

	@Override
	public final void redo() {
		super.redo();
		resizeCell(cellInfo, gap);
	}

	private void resizeCell(CellInfo cellInfo, float gap) {
		// The scale is read from the active slide view each time the edit is replayed, not stored
		// when the edit is made.
		TableLayoutUtils.resizeCellByDrag(
				activity, null, table, cellInfo, activity.getActiveSlideView().scale,
				gap, Boolean.valueOf(isHorizontal)
				);
	}

}
