/*
 * Thins the outline of each selected shape that can be stroked by 0.25, then writes the line
 * format back to the shape. When the activity is an editor, the table undo support records the
 * change. A click builds its own params and goes through action, which leads to performAction on
 * the selection.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

/**
 * Decrease the shape line width.
 */
public final class DecreaseLineWidthAction extends SelectionAction {

    public DecreaseLineWidthAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected Object resolveItem(Object extra) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Capacity of 1; the extras below mark a selection and set the close-popup extra to false
        // before the action runs.
        ActionParams param = new ActionParams(1);

        setExtraSelected(param, "what...?");
        setExtraClosePopup(param, false);
        action(param);
    }

    @Override
    protected boolean performAction(List selectedList, Object item, ActionParams params) {
        if (selectedList == null || selectedList.isEmpty()) {
            return false;
        }
        
        boolean change = false;
        ShowUndoManager undoSupport = null;
        // Undo recording happens only when the activity is a ShowEditorActivity; otherwise the
        // shapes still change but no edits are committed.
        if (getShowActivity() instanceof ShowEditorActivity) {
            ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
            undoSupport = editor.getUndoSupport();
            undoSupport.tableUndo.attachToCurrent();
        }

        for (IShape shape : (List<IShape>) selectedList) {
            if (ShapeUtil.canStroke(shape)) {
                LineFormat lineFormat;
                // A shape with no line format of its own gets a copy of the one it shows, which is
                // then written back below.
                if (!shape.isDefined(IShape.LINE_FORMAT)) {
                    lineFormat = (LineFormat) shape.getLineFormat().copyFormat();
                } else {
                    lineFormat = shape.getLineFormat();
                }
                
                // Example: a width of 1.0 gives 0.75; a width of 0.25 gives 0, which fails the
                // check below and keeps 0.25.
                double orgLineWidth = lineFormat.getDoubleProperty(LineFormat.widthKey) - 0.25;
                // The line is made visible even when its width is not lowered.
                lineFormat.setVisible(true);
                
                // prevent the negative values.
                if (orgLineWidth > 0) {
                    lineFormat.setWidth(orgLineWidth);
                }
                
                // Written back in both branches, so a shape that had no line format of its own
                // gains one.
                shape.setLineFormat(lineFormat);
                change = true;
            }
        }
        
        if (change) {
            setExtraActionType(params, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        
        if (undoSupport != null) {
            undoSupport.tableUndo.detach();
            undoSupport.tableUndo.commitEdits();
        }
        return change;
    }
}
