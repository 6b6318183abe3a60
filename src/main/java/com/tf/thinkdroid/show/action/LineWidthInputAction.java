/*
 * Sets the line width of the strokable shapes to a width the user types in. buildSelection finds
 * the width the strokable shapes share, counting a hidden line as 0, and resolveSelection turns it
 * into text, defaulting to 0.75. resolveItem parses the typed text back into a Float.
 * performAction applies that width as a visible line to each strokable shape inside one table-undo
 * batch and reports the new value.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.Iterator;
import java.util.List;

/**
 * Set the line width of the shapes to the value which user inputs.
 * 
 */
public final class LineWidthInputAction extends SelectionAction {

    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public LineWidthInputAction(final ShowEditorActivity inActivity, final int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPrepareResult(ActionParams outCargo) {
        // Keeps the popup open after applying.
        outCargo.put("thinkdroid.action.closepopup", Boolean.FALSE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object in) {
        String    selection  = (String)in;
        
        // Yields null for null or unparsable text, and performAction then does nothing.
        return parseWidth(selection);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object buildSelection(final List inShapes) {
        Float selection = null;
        if (inShapes != null && !inShapes.isEmpty()) {
            for (final Iterator it = inShapes.iterator(); it.hasNext();) {
                IShape shape = (IShape) it.next();
                
                if (ShapeUtil.canStroke(shape)) {
                    
                    LineFormat form  = shape.getLineFormat();
                    // The width is read from the width property, which is also what
                    // performAction writes.
                    Float      size = Float.valueOf(form.getBooleanProperty(LineFormat.visibleKey) ? (float)form.getDoubleProperty(LineFormat.widthKey) : 0);
                    
                    // The first strokable shape sets the value, and the first different value
                    // resets it to null and stops the scan. For example, widths 1.5 and 2.0 give
                    // null. With no strokable shape, the result is also null.
                    if (selection == null) {
                        selection = size;
                    } else if (!selection.equals(size)) {
                        selection = null;
                        break;
                    }
                }
            }
        }
        return selection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction(final List inShapes, final Object inSelection,
            ActionParams outCargo) {
        Float   selection    = (Float) inSelection;
        boolean result       = false;

        // A null selection, from unparsable input, returns false without opening an undo batch.
        if ((inShapes != null && !inShapes.isEmpty()) && selection != null) {
            
            // build line format
            LineFormat form = new LineFormat();
            
            ShowUndoManager undo = null;
            // start compound edit
            if (getShowActivity() instanceof ShowEditorActivity) {
                undo = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
                undo.tableUndo.attachToCurrent();
            }
            
            form.setVisible(true);
            // A negative width is clamped to 0. For example, -3 becomes 0.0, while 2.5 stays 2.5.
            form.setWidth(selection.floatValue() < 0 ? 0. : (double)selection.floatValue());
        
            // normal drawing shape
            for (final Iterator shapeIt = inShapes.iterator(); shapeIt.hasNext();) {
                IShape shape = (IShape) shapeIt.next();
                if (ShapeUtil.canStroke(shape)) {
                    // Shapes with their own line format share this form, and the others get a
                    // copy.
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        shape.setLineFormat(form);
                    } else {
                        shape.setLineFormat((LineFormat) form.copyFormat());
                    }
                    result = true;
                }
            }

            if (result) {
                // The entered value is reported back only when at least one shape changed.
                setExtraNewValue(outCargo, selection);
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

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveSelection(Object selectedItem) {
        Float selection = (Float)selectedItem;
        if (selection == null) {
            // A null value, meaning mixed widths or no strokable shape, is shown as 0.75, so the
            // field reads "0.75".
            selection = Float.valueOf(0.75f);
        }
        return selection.toString();
    }
    
    private static Float parseWidth(String s) {
        if (s == null) {
            return null;
        }
        try {
            // Float.parseFloat ignores leading and trailing whitespace. Any other malformed text
            // throws and becomes null.
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
