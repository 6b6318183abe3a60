/*
 * Maps a picked dash menu item to a dash-style and cap-style pair and applies it to every
 * strokable shape. onClick runs the action with this action's own id as the selected item.
 * resolveItem turns that id into the two-element array. performAction builds one visible
 * LineFormat from the array and sets it on each strokable shape inside one table-undo batch.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.Iterator;
import java.util.List;

/**
 * Applies the line dash style to the shapes.
 * 
 */
public final class LineDashAction extends SelectionAction {

    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public LineDashAction(final ShowEditorActivity inActivity, final int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view) {
        // Packs this action's id as the selection, with a RESULT_OK code and the close-popup flag,
        // before running the action.
        ActionParams cargo = new ActionParams(1);
        setExtraSelected(cargo, getActionID());
        setExtraResultCode(cargo, Activity.RESULT_OK);
        setExtraClosePopup(cargo, true);
        action(cargo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(final Object in) {
        // Index 0 goes to the dash style and index 1 to the cap style in performAction.
        int[] sel = new int[2];

        // A null input leaves the default array of {0, 0}, while an unknown id returns null, which
        // performAction then ignores.
        Integer cmd = (Integer) in;
        if (cmd != null) {
            int resId = cmd.intValue();

            if (resId == R.id.show_action_format_shape_line_dash_solid) {
                sel[0] = 0;
                sel[1] = 2;
            } else if (resId == R.id.show_action_format_shape_line_dash_round_dot) {
                sel[0] = 2;
                sel[1] = 0;
            } else if (resId == R.id.show_action_format_shape_line_dash_square_dot) {
                sel[0] = 2;
                sel[1] = 2;
            } else if (resId == R.id.show_action_format_shape_line_dash_dash) {
                sel[0] = 6;
                sel[1] = 2;
            } else if (resId == R.id.show_action_format_shape_line_dash_dash_dot) {
                sel[0] = 8;
                sel[1] = 2;
            } else if (resId == R.id.show_action_format_shape_line_dash_long_dash) {
                sel[0] = 7;
                sel[1] = 2;
            } else if (resId == R.id.show_action_format_shape_line_dash_long_dash_dot) {
                sel[0] = 9;
                sel[1] = 2;
            } else if (resId == R.id.show_action_format_shape_line_dash_long_dash_dot_dot) {
                sel[0] = 10;
                sel[1] = 2;
            } else {
                sel = null;
            }
        }
        return sel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction(final List inShapes, final Object inSelection,
            ActionParams outCargo) {
        boolean result = false;
        int[] selection = (int[]) inSelection;
        // An empty shape list, a null selection or an array shorter than two entries returns false
        // with nothing changed and no undo batch opened.
        if ((inShapes != null && !inShapes.isEmpty()) && selection != null && selection.length > 1) {

            // build line format
            LineFormat form = new LineFormat();
            form.setVisible(true);
            form.setDashStyle(selection[0]);
            form.setCapStyle(selection[1]);

            ShowUndoManager undo = null;
            // start compound edit
            if (getShowActivity() instanceof ShowEditorActivity) {
                undo = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
                undo.tableUndo.attachToCurrent();
            }

            // normal drawing shape
            for (final Iterator shapeIt = inShapes.iterator(); shapeIt.hasNext();) {
                IShape shape = (IShape) shapeIt.next();
                if (ShapeUtil.canStroke(shape)) {
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        // Shapes with their own line format share this one form object, and the
                        // others get copies.
                        shape.setLineFormat(form);
                    } else {
                        shape.setLineFormat((LineFormat) form.copyFormat());
                    }
                    result = true;
                }
            }

            // report a shape style change
            if (result) {
                // Reported only when at least one shape was strokable.
                setExtraActionType(outCargo, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }

            // end compound edit
            if (undo != null) {
                // The batch is closed only if it was opened above.
                undo.tableUndo.detach();
                undo.tableUndo.commitEdits();
            }
        }

        return result;
    }
}
