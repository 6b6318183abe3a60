/*
 * Applies one colour and alpha to the line format of every strokable shape in the list, batching
 * the changes in one table-undo edit. A positive alpha makes the line visible in that colour;
 * otherwise the line is hidden and no colour is stored. getColorType returns 1 to the ColorAction
 * base class.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.Iterator;
import java.util.List;

/**
 * Applies a color to the line format of shapes.
 * 
 */
public final class LineColorAction extends ColorAction {

    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public LineColorAction(ShowEditorActivity inActivity, int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean applyColor(final List inShapes, final MSOColor inColor, final float inAlpha, ActionParams out) {        
        boolean result  = false;
        
        // build line format
        LineFormat form = new LineFormat(false);
        // An alpha of 0 or below only hides the line, leaving colour, cap and alpha unset in the
        // format.
        if (inAlpha > 0) {
            form.setVisible(true);
            form.setCapStyle(0);
            form.setColor(inColor);
            form.setAlpha(inAlpha);
        } else {
            form.setVisible(false);
        }
        
        ShowUndoManager undo = null;
        // start compound edit
        if (getShowActivity() instanceof ShowEditorActivity) {
            // The undo batch is opened only when the activity is a ShowEditorActivity; otherwise
            // shapes change with no undo record.
            undo = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
            undo.tableUndo.attachToCurrent();
        }
        
        for (final Iterator shapeIt = inShapes.iterator(); shapeIt.hasNext();) {
            final IShape shape = (IShape)shapeIt.next();
            if (ShapeUtil.canStroke(shape)) {
                result = true;
                
                if (shape.isDefined(IShape.LINE_FORMAT)) {
                    // Every shape that already defines a line format receives this same form
                    // object, while shapes without one each get their own copy.
                    shape.setLineFormat(form);
                } else {
                    shape.setLineFormat((LineFormat)form.copyFormat());
                }
            }
        }
        
        // report a shape style change
        if (result) {
            // The style-change report is made only if at least one shape could be stroked.
            setExtraActionType(out, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        
        // end compound edit
        if (undo != null) {
            undo.tableUndo.detach();
            undo.tableUndo.commitEdits();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getColorType() {
        return 1;
    }
}
