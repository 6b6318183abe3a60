/*
 * Lets the user pick a line dash style from a list and applies it to the selected shapes.
 * buildSelection reads the dash and cap values the strokeable shapes share, and resolveSelection
 * turns them into a list index. After a choice, resolveItem turns the chosen index back into a
 * {dash, cap} pair. performAction then writes that pair onto every strokeable shape inside one
 * undo bracket. The order of ShapeLineDashItem.values() defines the list positions for both
 * directions.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FormatShapeLineDashAction extends

SelectionAction {

    public FormatShapeLineDashAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.line_dash;
    }

    @Override
    protected final DialogInterface.OnClickListener createPositiveListener() {
        return null;
    }

    @Override
    protected final Object getDialogResult(AlertDialog dialog) {
        // Returns the selected position of the ListView found under the id Integer.MAX_VALUE;
        // resolveItem reads this position as a table index.
        return ((ListView) dialog.findViewById(Integer.MAX_VALUE))
                .getSelectedItemPosition();
    }

    @Override
    protected final void showDialog(Context context, final Object result) {
        // No extra dialog is shown here. The result must be an Integer or null, or the cast throws
        // ClassCastException.
        finishWithResult((Integer) result);
    }

    @Override
    protected final Object resolveItem(final Object result) {
        final Integer index = (Integer) result;
        final int[] array;
        // A null or out-of-range index yields null, which performAction treats as nothing to
        // apply. For example, index 1 yields the dash and endCap of the second table entry.
        if (index == null || index < 0
                || index >= ShapeLineDashItem.values().length) {
            array = null;
        } else {
            final ShapeLineDashItem item = ShapeLineDashItem.values()[index];
            array = new int[] { item.dash, item.endCap };
        }
        return array;
    }

    @Override
    protected final Object buildSelection(final List shapes) {
        int[] array = null;
        if (shapes != null && !shapes.isEmpty()) {
            for (final IShape shape : (List<IShape>)shapes) {
                if (ShapeUtil.canStroke(shape)) {
                    final LineFormat format = shape.getLineFormat();
                    final int dash, cap;
                    if (format.getBooleanProperty(LineFormat.visibleKey)) { 
                        // Reads the dash style and cap style keys as the dash and cap.
                        // resolveSelection compares these values with the item table, so both must
                        // use the same encoding.
                        dash = format.getIntProperty(LineFormat.dashStyleKey); 
                        cap = format.getIntProperty(LineFormat.capStyleKey);
                    } else {
                        // A hidden line counts as -1 for both values, which resolveSelection
                        // matches only if a table entry holds -1 for both.
                        dash = cap = -1;
                    }
                    // The first strokeable shape sets the pair, and any shape that disagrees makes
                    // the result null, meaning mixed styles. Non-strokeable shapes are skipped,
                    // and when none can be stroked the result is also null.
                    if (array == null) {
                        array = new int[] { dash, cap };
                    } else if (array[0] != dash || array[1] != cap) {
                        return null;
                    }
                }
            }
        }
        return array;
    }

    @Override
    protected final Object resolveSelection(final Object result) {
        final int[] src = (int[]) result;
        // The index stays -1 when nothing matches, including for a null or one-element array.
        // Otherwise the first entry whose dash and endCap both match wins.
        int index = -1;
        if (src != null && src.length > 1) {
            int i = 0;
            for (final ShapeLineDashItem lineDash: ShapeLineDashItem.values()) {
                if (lineDash.dash == src[0] && lineDash.endCap == src[1]) {
                    index = i;
                    break;
                }
                ++i;
            }
        }
        return index;
    }

    @Override
    protected final boolean performAction(final List shapes,
            final Object result, final ActionParams params) {
        boolean done = false;
        final int[] array = (int[]) result;
        if (shapes != null && !shapes.isEmpty() && array != null
                && array.length > 1) {
            // One LineFormat is built for the whole loop, and setVisible(true) makes previously
            // hidden lines visible once a style is chosen.
            final LineFormat format = new LineFormat();
            format.setVisible(true);
            // The dash value is stored as the dash style and the cap value as the cap style, in
            // the same slots buildSelection reads back.
            format.setDashStyle(array[0]);
            format.setCapStyle(array[1]);
            
            ShowUndoManager undoSupport = null;
            // Undo is bracketed only when the activity is an editor; otherwise the change is
            // applied without an undo record.
            if(getShowActivity() instanceof ShowEditorActivity){
                undoSupport = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
                undoSupport.tableUndo.attachToCurrent();
            }

            for (final IShape shape : (List<IShape>)shapes) {
                if (ShapeUtil.canStroke(shape)) {
                    // Shapes that already define a line format receive this shared object, while
                    // the others each get their own copy from copyFormat.
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        shape.setLineFormat(format);
                    } else {
                        shape.setLineFormat((LineFormat)format.copyFormat());
                    }
                    done = true;
                }
            }
            // SHAPE_STYLE is recorded only when at least one shape was changed, so the tool bar
            // refresh follows real edits.
            if (done) {
                setExtraActionType(params, ShowActionType.SHAPE_STYLE.toString());
            }
            
            // The undo bracket is closed even when no shape changed.
            if(undoSupport != null){
                undoSupport.tableUndo.detach();
                undoSupport.tableUndo.commitEdits();
            }
            
        }
        return done;
    }

}
