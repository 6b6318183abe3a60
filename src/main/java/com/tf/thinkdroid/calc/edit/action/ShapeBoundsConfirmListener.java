/*
 * Applies a width and height typed into a shape size dialog to the shape as an undoable drawing
 * edit. The shape keeps its position and only its size changes. Afterwards the shape trackers are
 * refreshed and focus goes back to the book view.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.cvcalc.doc.CellBounds2;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.widget.OnPositiveClickListener;

import java.awt.Rectangle;

final class ShapeBoundsConfirmListener
    implements OnPositiveClickListener
{

    private final ShapeDialogAction owner;
    IShape shape;

    ShapeBoundsConfirmListener(ShapeDialogAction shapedialogaction, IShape ishape)
    {
        owner = shapedialogaction;
        shape = ishape;
    }

    @Override
    public final void onPositive(DialogInterface dialoginterface, int i, int j)
    {
        CalcEditorActivity calceditoractivity = owner.getEditorActivity();
        EditorBookView editorbookview = calceditoractivity.getEditorBookView();
        // The shape's bounds are assumed to be CellBounds2; other bounds types throw a
        // ClassCastException.
        CellBounds2 cellbounds2 = (CellBounds2)shape.getBounds();
        EditorBookView editorbookview1 = calceditoractivity.getEditorBookViewForEdit();
        // The bounds are turned into view pixels so the typed i and j can replace fields width and height,
        // then turned back into cell bounds.
        Rectangle intrect = editorbookview1.cellToRect(cellbounds2);
        // x and y are kept, so the top-left corner stays put: a 120x40 rectangle at (10,20) given
        // 200 and 80 becomes 200x80 at (10,20).
        intrect.width = i;
        intrect.height = j;
        DrawingUndoManager drawingundomanager = calceditoractivity.getDrawingUndoManager();
        // setBounds sits between attachToCurrent and detach, and commitEdits follows, so the
        // drawing undo manager collects the bounds change as an edit.
        drawingundomanager.attachToCurrent();
        CellBounds2 cellbounds21 = editorbookview.rectToCell(intrect);
        shape.setBounds(cellbounds21);
        drawingundomanager.detach();
        drawingundomanager.commitEdits();
        calceditoractivity.getEditorBookViewForEdit().refreshShapeTrackers();
        editorbookview.requestFocus();
    }
}
