/*
 * Maps a picked line-end menu item to a begin-arrow and end-arrow pair and applies it to the
 * shapes that can show arrows. onClick runs the action with this action's id as the selected item.
 * resolveItem translates the id into a two-element array. performAction sets a visible LineFormat
 * carrying both arrow types on each qualifying shape inside one table-undo batch.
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
 * Applies the begin arrow type and end arrow type to shapes.
 * 
 */
public final class LineEndStyleAction extends SelectionAction {

    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public LineEndStyleAction(final ShowEditorActivity inActivity, final int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view) {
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
    protected final Object resolveItem(Object in) {
        // Index 0 is the begin-arrow type and index 1 the end-arrow type. A null input keeps {0,
        // 0}, the same pair as style 01.
        int[] sel = new int[2];

        Integer cmd = (Integer) in;
        if (cmd != null) {
            int resId = cmd.intValue();

            if (resId == R.id.show_action_format_shape_line_end_style_01) {
                sel[0] = 0;
                sel[1] = 0;
            } else if (resId == R.id.show_action_format_shape_line_end_style_02) {
                sel[0] = 0;
                sel[1] = 5;
            } else if (resId == R.id.show_action_format_shape_line_end_style_03) {
                sel[0] = 5;
                sel[1] = 0;
            } else if (resId == R.id.show_action_format_shape_line_end_style_04) {
                sel[0] = 5;
                sel[1] = 5;
            } else if (resId == R.id.show_action_format_shape_line_end_style_05) {
                sel[0] = 0;
                sel[1] = 1;
            } else if (resId == R.id.show_action_format_shape_line_end_style_06) {
                sel[0] = 1;
                sel[1] = 0;
            } else if (resId == R.id.show_action_format_shape_line_end_style_07) {
                sel[0] = 1;
                sel[1] = 1;
            } else if (resId == R.id.show_action_format_shape_line_end_style_08) {
                sel[0] = 3;
                sel[1] = 1;
            } else if (resId == R.id.show_action_format_shape_line_end_style_09) {
                sel[0] = 4;
                sel[1] = 1;
            } else if (resId == R.id.show_action_format_shape_line_end_style_10) {
                sel[0] = 3;
                sel[1] = 3;
            } else if (resId == R.id.show_action_format_shape_line_end_style_11) {
                sel[0] = 4;
                sel[1] = 4;
            } else {
                // An unrecognised id yields null, so performAction changes nothing.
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
        // Nothing happens unless there are shapes and an array with at least two entries.
        if ((inShapes != null && !inShapes.isEmpty()) && selection != null && selection.length > 1) {

            // build line format
            LineFormat form = new LineFormat();
            form.setVisible(true);
            form.setBeginArrowType(selection[0]);
            form.setEndArrowType(selection[1]);

            ShowUndoManager undo = null;
            // start compound edit
            if (getShowActivity() instanceof ShowEditorActivity) {
                undo = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
                undo.tableUndo.attachToCurrent();
            }

            for (final Iterator shapeIt = inShapes.iterator(); shapeIt.hasNext();) {
                IShape shape = (IShape) shapeIt.next();
                // The filter is canShowArrow, not canStroke, so shapes that cannot show arrows are
                // skipped even when they can be stroked.
                if (ShapeUtil.canShowArrow(shape)) {
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        // Shapes with their own line format share this form object, and the others
                        // get a copy.
                        shape.setLineFormat(form);
                    } else {
                        shape.setLineFormat((LineFormat) form.copyFormat());
                    }
                    result = true;
                }
            }

            // report a shape style change
            if (result) {
                // Reported only if some shape accepted the arrows.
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
