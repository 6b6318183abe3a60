/*
 * Undoes and redoes grouping shapes on one slide. Undo takes the group out of the slide's shape
 * list, splits it into its children and puts each child back at the index it had in the shape
 * range saved before grouping. Redo pulls those same children out again, rebinds them to the group
 * with bounds derived from the group rectangle, and reinserts the group. The children found by
 * undo are kept in a field, so redo needs a prior undo.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ShapeList;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;

public class ShowGroupUndoableEdit extends SUndoableEdit {

    private GroupShape grpShape;
    /**
     * Shape order from before grouping; indexOfShape on it gives each child's old z-order.
     */
    private ShapeRange lastShapeList;
    private Slide container;
    /**
     * Filled by undo and read by redo; null until the first undo.
     */
    private ShapeRange children;

    public ShowGroupUndoableEdit(ShowEditorActivity activity, Slide container,
            GroupShape grpShape, ShapeRange lastShapeList) {
        super(activity);
        this.container = container;
        this.grpShape = grpShape;
        this.lastShapeList = lastShapeList;
    }

    @Override
    public final void undo() {
        super.undo();

        ShapeList shapeList = container.getShapeList();
        // The current selection is cleared first, so afterwards only the restored children are
        // selected.
        shapeList.getSelectedShapes().setSelected(false);

        shapeList.removeShape(grpShape);

        children = UngroupAction.extractChildren(grpShape, container);

        for (int i = 0; i < children.getShapeCount(); i++) {
            IShape looChild = children.getShape(i);
            looChild.setSelected(true);

            // put each child back at its z-order from before grouping
            shapeList.insertShape(lastShapeList.indexOfShape(looChild), looChild);

        }
    }

    @Override
    public final void redo() {
        super.redo();

        ShapeList shapeList = container.getShapeList();
        shapeList.getSelectedShapes().setSelected(false);

        ChildBounds childBounds = null;
        int zOrder = 0;
        // The group rectangle is read once, before the loop, and is the frame for every child's
        // ratio bounds.
        Rectangle grpBounds = PaperSizeTable.getShapeRect(grpShape);
        for (int i = 0; i < children.getShapeCount(); i++) {
            IShape looChild = children.getShape(i);

            // Each child is removed at its current index. zOrder keeps the last of these, so the
            // group takes the place of the last child in the loop, or index 0 when there are no
            // children.
            zOrder = shapeList.indexOfShape(looChild);
            shapeList.removeShapeAt(zOrder);

            looChild.setContainer(grpShape);

            // set group child bounds
            childBounds = new ChildBounds(ShapeUtils.computeRatioBounds(grpBounds,
                    PaperSizeTable.getShapeRect(looChild)));

            // ChildBounds built from the child's rectangle relative to the group rectangle replace
            // the child's slide bounds.
            looChild.setBounds(childBounds);

            grpShape.addChild(looChild);
        }
        shapeList.insertShape(zOrder, grpShape);
        grpShape.setSelected(true);
    }

    @Override
    public final void release() {
        super.release();

        container = null;
    }

}
