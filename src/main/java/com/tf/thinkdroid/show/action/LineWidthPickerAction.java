/*
 * Lets the user pick a line width on a seek bar that works in quarter-point steps, then applies it
 * to the strokable shapes. buildSelection finds the shared width, and resolveSelection multiplies
 * it by 4 into a string that sets the bar position. getDialogResult divides the bar position by 4
 * back into a width string, and resolveItem parses that into a Float. With a maximum position of
 * 128, widths run from 0 to 32 in 0.25 steps. performAction sets the width directly on each
 * strokable shape, with no table-undo batch around it.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Picks a size and set the line width of the shapes to the selected value.
 * 
 */
public final class LineWidthPickerAction extends SelectionAction {

    /**
     * C'tor
     * 
     * @param inActivity the activity this action is in
     * @param resId the command resource ID
     */
    public LineWidthPickerAction(final ShowEditorActivity inActivity, final int resId) {
        super(inActivity, resId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPrepareResult(ActionParams outCargo) {
        outCargo.put("thinkdroid.action.closepopup", Boolean.FALSE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final View createDialogView(final Context inContext, final Object inItem, final android.app.AlertDialog outDialog) {
        // The item is the string from resolveSelection, so it is already scaled by 4.
        String selection    = (String)inItem;
        
        SizePicker picker   = new SizePicker(inContext);
        
        // This fixed id is how getDialogResult finds the picker again through findViewById.
        picker.setId(Integer.MAX_VALUE);
        picker.setOrientation(LinearLayout.VERTICAL);
        // A position of 128 corresponds to a width of 32.
        picker.seekBar.setMax(128);
        
        // limit the preview to the same maximum
        SizeIndicatorView preview = picker.preview;
        // The preview's fixed size and diameter are capped at 128, and a relayout is requested
        // only when the size actually changes.
        if (preview.fixedSize != 128) {
            preview.fixedSize = 128;
            if (preview.diameter > 128) {
                preview.diameter = 128;
            }
            preview.requestLayout();
        }
        
        // A fractional position is rounded. For example, a width of 1.1 gives "4.4" and position
        // 4, which reads back as 1.0.
        int size = Math.round(Float.valueOf(selection).floatValue());
        picker.seekBar.setProgress(size);
        
        return picker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object getDialogResult(final AlertDialog inDialog) {
        String   result = null;
        
        // A missing picker leaves the result null.
        SizePicker picker = (SizePicker)inDialog.findViewById(Integer.MAX_VALUE);
        if (picker != null) {
            // The result is the width, a quarter of the seek bar position, as a string; null if the
            // picker is not found.
            result = String.valueOf(picker.seekBar.getProgress() / 4f);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getTitleResId() {
        return R.string.line_width;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object in) {
        Float     value      = null;
        String    selection  = (String)in;
        
        if (selection != null) {
            // Float.valueOf throws NumberFormatException on non-numeric text; the text is expected
            // to come from getDialogResult.
            value = Float.valueOf(selection);
        }
        
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object buildSelection(final List inShapes) {
        // Gives the width all strokable shapes share, with a hidden line counting as 0. Mixed
        // widths or no strokable shape give null.
        Float selection = null;
        if (inShapes != null && !inShapes.isEmpty()) {
            for (final Iterator it = inShapes.iterator(); it.hasNext();) {
                IShape shape = (IShape) it.next();
                
                if (ShapeUtil.canStroke(shape)) {
                    
                    LineFormat form  = shape.getLineFormat();
                    Float      size = Float.valueOf(form.getBooleanProperty(LineFormat.visibleKey) ? (float)form.getDoubleProperty(LineFormat.widthKey) : 0);
                    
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

        // A null selection returns false and changes nothing.
        if ((inShapes != null && !inShapes.isEmpty()) && selection != null) {
            
            // build line format
            LineFormat form = new LineFormat();
            
            form.setVisible(true);
            // A negative width is clamped to 0.
            form.setWidth(selection.floatValue() < 0 ? 0. : (double)selection.floatValue());
        
            // normal drawing shape
            for (final Iterator shapeIt = inShapes.iterator(); shapeIt.hasNext();) {
                IShape shape = (IShape) shapeIt.next();
                if (ShapeUtil.canStroke(shape)) {
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        // Shapes with their own line format share this form, and the others get a
                        // copy.
                        shape.setLineFormat(form);
                    } else {
                        shape.setLineFormat((LineFormat) form.copyFormat());
                    }
                    result = true;
                }
            }

            if (result) {
                // Reported only if some shape was strokable.
                setExtraActionType(outCargo, ShowAction.ShowActionType.SHAPE_STYLE.toString());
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
            selection = Float.valueOf(0.75f);
        }
        // A null value falls back to 0.75, which becomes "3.0" and a bar position of 3.
        return String.valueOf(selection.floatValue() * 4);
    }
}
