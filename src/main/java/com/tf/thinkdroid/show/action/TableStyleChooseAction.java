/*
 * Offers table-style choosers in six groups and applies a chosen style id to all active table
 * shapes. showDialog finds the style id shared by every active shape, or null if they differ, then
 * builds one chooser per group from fixed positions in the Theme, Light, Medium and Dark sets and
 * notes the first group containing that id. performAction reads the new value as a list holding an
 * id and a style and the old value as a list holding an id. It registers the style with the
 * document if unknown, applies it to each table, and records one table style edit holding the old
 * and new ids.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTableStyleEdit;
import com.tf.thinkdroid.show.widget.TableStyleChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a chosen table style to the selected tables.
 */
public final class TableStyleChooseAction extends SelectionAction {

	public TableStyleChooseAction(ShowEditorActivity o, int i) {
		super(o, i);
	}

	@Override
	protected Object resolveItem(Object parentItem) {
		return null;
	}

	@Override
	protected void showDialog(Context context, Object target) {
		// Get the table style ID.
		int groupCount = 6;
		
		// Every active shape is cast to ShowTableShape, so all of them must be tables.
		ShapeList shapes = ((ShowActivity) context).getActiveShapes();
		TableStyleIDList selectedTableStyleId = null;
		for (int i = 0; i < shapes.getShapeCount(); i++) {
			TableStyleIDList tslist = ((ShowTableShape) shapes.getShape(i)).getTableProperties().getTableStyleId().getTableStyleID();
			// With three tables whose ids are X, X and Y, the id is X after two shapes and becomes
			// null at the third, ending the loop.
			if (i > 0 && !tslist.equals(selectedTableStyleId)) {
				selectedTableStyleId = null;
				break;
			}
			selectedTableStyleId = tslist;
		}

		// Create table style choosers.
		int index = -1;
		List items = new ArrayList();
		int actionID = getActionID();
		// Group gi takes positions gi and gi+7 from Theme and Light, gi, gi+7, gi+14 and gi+21
		// from Medium, and gi from Dark, nine ids in all; for example, gi = 2 uses Theme 2 and 9,
		// Light 2 and 9, Medium 2, 9, 16 and 23, and Dark 2.
		for (int gi = 0; gi < groupCount; gi++) {

			ArrayList SetA = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Theme);
			ArrayList SetB = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Light);
			ArrayList SetC = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Medium);
			ArrayList SetD = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Dark);

			// Create tableStyleIds.
			ArrayList tableStyleIds = new ArrayList<TableStyleIDList>();

			if (gi == 0) {
				tableStyleIds.add(SetA.get(0));
				tableStyleIds.add(SetA.get(7));

				tableStyleIds.add(SetB.get(0));
				tableStyleIds.add(SetB.get(7));

				tableStyleIds.add(SetC.get(0));
				tableStyleIds.add(SetC.get(7));
				tableStyleIds.add(SetC.get(14));
				tableStyleIds.add(SetC.get(21));

				tableStyleIds.add(SetD.get(0));
			} else if (gi == 1) {
				tableStyleIds.add(SetA.get(1));
				tableStyleIds.add(SetA.get(8));

				tableStyleIds.add(SetB.get(1));
				tableStyleIds.add(SetB.get(8));

				tableStyleIds.add(SetC.get(1));
				tableStyleIds.add(SetC.get(8));
				tableStyleIds.add(SetC.get(15));
				tableStyleIds.add(SetC.get(22));

				tableStyleIds.add(SetD.get(1));
			} else if (gi == 2) {
				tableStyleIds.add(SetA.get(2));
				tableStyleIds.add(SetA.get(9));

				tableStyleIds.add(SetB.get(2));
				tableStyleIds.add(SetB.get(9));

				tableStyleIds.add(SetC.get(2));
				tableStyleIds.add(SetC.get(9));
				tableStyleIds.add(SetC.get(16));
				tableStyleIds.add(SetC.get(23));

				tableStyleIds.add(SetD.get(2));
			} else if (gi == 3) {
				tableStyleIds.add(SetA.get(3));
				tableStyleIds.add(SetA.get(10));

				tableStyleIds.add(SetB.get(3));
				tableStyleIds.add(SetB.get(10));

				tableStyleIds.add(SetC.get(3));
				tableStyleIds.add(SetC.get(10));
				tableStyleIds.add(SetC.get(17));
				tableStyleIds.add(SetC.get(24));

				tableStyleIds.add(SetD.get(3));
			} else if (gi == 4) {
				tableStyleIds.add(SetA.get(4));
				tableStyleIds.add(SetA.get(11));

				tableStyleIds.add(SetB.get(4));
				tableStyleIds.add(SetB.get(11));

				tableStyleIds.add(SetC.get(4));
				tableStyleIds.add(SetC.get(11));
				tableStyleIds.add(SetC.get(18));
				tableStyleIds.add(SetC.get(25));

				tableStyleIds.add(SetD.get(4));
			} else if (gi == 5) {
				tableStyleIds.add(SetA.get(5));
				tableStyleIds.add(SetA.get(12));

				tableStyleIds.add(SetB.get(5));
				tableStyleIds.add(SetB.get(12));

				tableStyleIds.add(SetC.get(5));
				tableStyleIds.add(SetC.get(12));
				tableStyleIds.add(SetC.get(19));
				tableStyleIds.add(SetC.get(26));

				tableStyleIds.add(SetD.get(5));
			}

			// Create tableStyleChooser.
			TableStyleChooser tableStyleChooser = new TableStyleChooser(
			    (ShowActivity) context, tableStyleIds, actionID, selectedTableStyleId);
			// Only the first group containing the current id is recorded; index stays -1 when no
			// group contains it.
			if (index == -1 && tableStyleIds.contains(selectedTableStyleId)) {
				index = gi;
			}

			// Add tableStyleChooser;
			items.add(tableStyleChooser);
		}
	}

	@Override
	protected boolean performAction(List targets, Object target, ActionParams param) {
		boolean isSuccess = false;

		Object newObj = Action2.getExtraNewValue(param);
		Object oldObj = Action2.getExtraOldValue(param);

		// Unless both values are ArrayLists, nothing changes and false is returned.
		if ((newObj instanceof ArrayList) && (oldObj instanceof ArrayList)) {
			ArrayList tableStyleId = (ArrayList) newObj;
			// Position 0 of the new value is the style id, position 1 its style definition;
			// position 0 of the old value is the previous id.
			TableStyleIDList target1 = (TableStyleIDList) tableStyleId.get(0);
			DefaultTableStyle target2 = (DefaultTableStyle) tableStyleId.get(1);
			TableStyleIDList target4 = (TableStyleIDList) ((ArrayList) oldObj).get(0);

			ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
			TableStyleList tableStyleList = showActivity.getActiveSlide().doc.getTableStyles();

			// If this is a new table style,
			if (!tableStyleList.hasTableStyle(target1)) {
				// register this to the dictionary.
				tableStyleList.addTableStyle(target1, target2);
			}

			// By changed table style id, apply all table style.
			ShowUndoManager undoCS = showActivity.getUndoSupport();
			// The suspended flag is set around the styling loop and cleared after it; the change
			// is then recorded as the single ShowTableStyleEdit below with old id target4 and new
			// id target1.
			undoCS.suspended = true;
			ShapeList objects = showActivity.getActiveShapes();
			for (int i = 0; i < objects.getShapeCount(); i++) {
				// Each active shape is cast, so a non-table shape in the selection throws here.
				ShowTableShape object = (ShowTableShape) objects.getShape(i);
				object.getTableProperties().setTableStyleId(target1);

				TableStyleHandler.applyAllStyle(object);
			}
			undoCS.suspended = false;

			undoCS = showActivity.getUndoSupport();

			ShowTableStyleEdit edit = new ShowTableStyleEdit(showActivity,
			    objects, target4, target1, target2);
			// This edit goes to tableUndo directly rather than through postEdit.
			undoCS.tableUndo.addUndoEdit(edit);

			isSuccess = true;
		}

		return isSuccess;
	}

	@Override
	protected void onPrepareResult(ActionParams extra) {
		Object keepOpen = Boolean.valueOf(false);
		// Stores Boolean false under the thinkdroid.action.closepopup key of the result extras.
		extra.put("thinkdroid.action.closepopup", keepOpen);
	}
}
