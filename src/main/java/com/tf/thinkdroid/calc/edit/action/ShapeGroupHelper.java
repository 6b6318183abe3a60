/*
 * Turns each selected group shape into its separate children. doIt saves each child's rotation,
 * bounds and flips, removes the group from the sheet's shape list and calls ungroup to place the
 * children on the sheet. It then inserts them where the group was, selects them and records one
 * undo edit per group. The static ungroup does the geometry: it lays the children out in the
 * group's box on the view, mirrors and turns their centres with the group, and converts the result
 * back to cell bounds.
 */
package com.tf.thinkdroid.calc.edit.action;

import java.awt.geom.Rectangle2D;
import android.graphics.RectF;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.CalcUnGroupUndoableEdit;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Ungroups the selected group shapes of the active sheet: each group's children take its place
 * in the sheet's shape list, placed on the sheet where the group showed them (the reverse of
 * GroupShapesAction's ratio bounds), turned and flipped with the group; recorded as a
 * CalcUnGroupUndoableEdit, whose redo ungroups again through {@link #ungroup}.
 */
public final class ShapeGroupHelper extends EditorAction {

	public ShapeGroupHelper(TFActivity context, int id) {
		super(context, id);
	}

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity calcActivity = getEditorActivity();
		CalcSheet sheet = (CalcSheet) calcActivity.getBook().getActiveSheet();
		ShapeList shapeList = sheet.getShapeList();
		ShapeRange selected = shapeList.getSelectedShapes();

		boolean changed = false;
		// Shapes in the selection that are not groups are skipped; each group found is ungrouped
		// on its own and gets its own undo entry.
		for (int s = 0; s < selected.getShapeCount(); s++) {
			if (!(selected.getShape(s) instanceof GroupShape)) {
				continue;
			}
			GroupShape grShape = (GroupShape) selected.getShape(s);
			ShapeRange children = new ShapeRange(grShape.getChildren());
			int count = children.getShapeCount();

			// what the undo puts back
			double[] beforeRotation = new double[count];
			// The bounds are cloned because ungroup gives each child new bounds, and the undo
			// needs the ratio bounds the child had inside the group; all four arrays are indexed
			// like children.
			ChildBounds[] beforeBounds = new ChildBounds[count];
			boolean[] beforeFlipH = new boolean[count];
			boolean[] beforeFlipV = new boolean[count];
			for (int i = 0; i < count; i++) {
				IShape child = children.getShape(i);
				beforeRotation[i] = child.getRotation();
				beforeBounds[i] = (ChildBounds) ((ChildBounds) child.getBounds()).clone();
				beforeFlipH[i] = child.isFlipH();
				beforeFlipV[i] = child.isFlipV();
			}

			// The group's index is read before it is removed, so the children can be inserted from
			// that same index. A group at index 3 with two children leaves them at 3 and 4, in the
			// group's place among the other shapes.
			int grIdx = shapeList.indexOfShape(grShape);
			grShape.setSelected(false);
			shapeList.removeShapeAt(grIdx);

			// Ungroup runs after the group has left the list; it rewrites each child's container,
			// bounds, flips and rotation.
			ShapeRange ungrouped = ungroup(grShape, calcActivity.getEditorBookViewForEdit(), sheet);
			for (int i = 0; i < ungrouped.getShapeCount(); i++) {
				IShape shape = ungrouped.getShape(i);
				shapeList.insertShape(grIdx + i, shape);
				shape.setSelected(true);
			}

			// The edit gets the group, its children and the states saved above, so an undo can put
			// the children back into the group as they were.
			calcActivity.getDrawingUndoManager().addUndoEdit(new CalcUnGroupUndoableEdit(calcActivity, sheet, grShape,
					children, beforeRotation, beforeBounds, beforeFlipH, beforeFlipV));
			changed = true;
		}

		// The selection event and the editor panel are sent once, and only when at least one group
		// was ungrouped.
		if (changed) {
			calcActivity.fireEvent(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
			showEditorPanel();
		}
	}

	/**
	 * Takes the children out of the group as shapes of the container: each child's ratio bounds
	 * are mapped into the group's box on the sheet; when the group is flipped or turned, the
	 * child's centre is mirrored and turned about the group's centre, and the child gets the
	 * group's flips and rotation added to its own.
	 *
	 * @return the children, in the group's order
	 */
	public static ShapeRange ungroup(GroupShape grShape, BookView bookView, CalcSheet container) {
		// The group's cell bounds become a rectangle on the view. The children are laid out in it
		// and converted back to cell bounds at the end, so all the arithmetic uses the same view
		// coordinates.
		RectF groupRect = bookView.cellToRectF((CellBounds2) grShape.getBounds());
		Rectangle2D.Double frame = new Rectangle2D.Double(groupRect.left, groupRect.top, groupRect.width(), groupRect.height());
		double cx = groupRect.centerX();
		double cy = groupRect.centerY();
		double angle = Math.toRadians(grShape.getRotation());

		ShapeRange children = new ShapeRange(grShape.getChildren());
		for (int i = 0; i < children.getShapeCount(); i++) {
			IShape child = children.getShape(i);
			Rectangle2D rect = ((ChildBounds) child.getBounds()).transformRect(frame);
			// x and y are the child's centre inside the group's box before any flip or turn.
			double x = rect.getX() + rect.getWidth() / 2;
			double y = rect.getY() + rect.getHeight() / 2;
			// A flip mirrors the centre across the group's centre: with cx 100, x 130 becomes 70.
			if (grShape.isFlipH()) {
				x = 2 * cx - x;
			}
			if (grShape.isFlipV()) {
				y = 2 * cy - y;
			}
			// The centre is then turned by the group's angle about the group's centre. At 90
			// degrees, dx 30 and dy 0 give x = cx and y = cy + 30.
			double dx = x - cx;
			double dy = y - cy;
			x = cx + dx * Math.cos(angle) - dy * Math.sin(angle);
			y = cy + dx * Math.sin(angle) + dy * Math.cos(angle);

			// Only the centre moves. The child keeps the width and height it was laid out with,
			// and its own rotation, set below, carries the turn.
			float halfW = (float) (rect.getWidth() / 2);
			float halfH = (float) (rect.getHeight() / 2);
			RectF childRect = new RectF((float) x - halfW, (float) y - halfH, (float) x + halfW, (float) y + halfH);

			child.setContainer(container);
			child.setBounds(bookView.rectFToCell(childRect));
			// Flips combine as an exclusive or: a flipped child in a flipped group ends up
			// unflipped.
			child.setFlipH(child.isFlipH() != grShape.isFlipH());
			child.setFlipV(child.isFlipV() != grShape.isFlipV());
			// Rotations add and wrap at 360: a child at 300 in a group at 90 ends at 30.
			child.setRotation((child.getRotation() + grShape.getRotation()) % 360);
		}
		return children;
	}
}
