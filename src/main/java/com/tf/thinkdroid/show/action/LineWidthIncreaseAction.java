package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.Iterator;
import java.util.List;

/*
 * Increases the line width of the shapes.
 * 
 * This action uses only the line format to change the line width.
 */
public final class LineWidthIncreaseAction extends SelectionAction {

    /**
     * This is increasing value of the line width.
     */
    private static final double INCREASEING_VALUE = 0.25;
    
    /**
     * This is maximum value of the line width. 
     */
    private static final double MAX_WIDTH_VALUE = 32.0;
    
    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public LineWidthIncreaseAction(final ShowEditorActivity inActivity, final int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view) {
        // The click fires the action directly with fixed extras and keeps the popup open.
        ActionParams cargo = new ActionParams(1);
        setExtraSelected(cargo, "what?");
        setExtraResultCode(cargo, -1);
        setExtraClosePopup(cargo, false);
        action(cargo);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object in) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction(final List inShapes, final Object inSelection,
            ActionParams cargo) {
        boolean finalResult = false;
        if (inShapes != null && !inShapes.isEmpty()) {
            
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
                    // This changes the shape's own line format object and then sets it back on the
                    // shape.
                    LineFormat form  = shape.getLineFormat();
                    // A shape without a line format of its own gets a copy, so the shared default
                    // or the parent's format is not changed for every shape using it.
                    if (!shape.isDefined(IShape.LINE_FORMAT)) {
                        form = (LineFormat) form.copyFormat();
                    }
                    // The width is read from the line width property.
                    double     width = Double.valueOf(form.getDoubleProperty(LineFormat.widthKey));

                    // increase the line width
                    if (width < MAX_WIDTH_VALUE) {
                        finalResult = true;
                        width += INCREASEING_VALUE;
                        
                        form.setVisible(true);
                        form.setWidth(width);
                        shape.setLineFormat(form);
                    }
                }
            }
            
            // report a shape style change
            if (finalResult) {
                setExtraActionType(cargo, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            
            // end compound edit
            if (undo != null) {
                undo.tableUndo.detach();
                undo.tableUndo.commitEdits();
            }
        }

        return finalResult;
    }

}
