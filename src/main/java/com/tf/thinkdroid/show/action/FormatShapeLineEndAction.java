/*
 * Lets the user pick line-end arrow types from a list and applies them to the selected shapes.
 * buildSelection reads the begin and end arrow types the strokeable shapes share, and
 * resolveSelection maps that pair to a position in ShapeLineEndItem. After a choice, resolveItem
 * maps the chosen position back to a {head, tail} pair. performAction writes that pair onto every
 * shape that can show arrows, inside one undo bracket when the activity is an editor.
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

public final class FormatShapeLineEndAction extends SelectionAction {

    public FormatShapeLineEndAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.line_end;
    }

    @Override
    protected final DialogInterface.OnClickListener createPositiveListener() {
        return null;
    }

    @Override
    protected final Object getDialogResult(AlertDialog dialog) {
        // Returns the selected position of the ListView found under the id Integer.MAX_VALUE,
        // which resolveItem reads as a table index.
        return ((ListView) dialog.findViewById(Integer.MAX_VALUE))
                .getSelectedItemPosition();
    }

    @Override
    protected final void showDialog(Context context, final Object result) {
        // The result is forwarded as is; it must be an Integer or null, or the cast throws
        // ClassCastException.
        finishWithResult((Integer) result);
    }

    @Override
    protected final Object resolveItem(final Object result) {
        final Integer index = (Integer) result;
        final int[] array;
        if (index == null || index < 0
                || index >= ShapeLineEndItem.values().length) {
            array = null;
        } else {
            final ShapeLineEndItem item = ShapeLineEndItem.values()[index];
            array = new int[] { item.head, item.tail };
        }
        return array;
    }

    @Override
    protected final Object buildSelection(final List shapes) {
        int[] array = null;
        if (shapes != null && !shapes.isEmpty()) {
            for (final IShape shape : (List<IShape>) shapes) {
                if (ShapeUtil.canStroke(shape)) {
                    final LineFormat format = shape.getLineFormat();
                    final int beginType, endType;
                    if (format.getBooleanProperty(LineFormat.visibleKey)) {
                        beginType = format
                                .getIntProperty(LineFormat.beginArrowTypeKey);
                        endType = format
                                .getIntProperty(LineFormat.endArrowTypeKey);
                    } else {
                        // A hidden line reports -1 for both ends, which resolveSelection matches
                        // only if some entry holds -1 for both.
                        beginType = endType = -1;
                    }
                    // The first strokeable shape fixes the pair, and any mismatch returns null for
                    // mixed arrows. Null is also returned when no shape can be stroked.
                    if (array == null) {
                        array = new int[] { beginType, endType };
                    } else if (array[0] != beginType || array[1] != endType) {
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
        // The index stays -1 for no match or a short or null array; otherwise the first entry
        // matching both head and tail is used.
        int index = -1;
        if (src != null && src.length > 1) {
            int i = 0;
            for (final ShapeLineEndItem lineEnd : ShapeLineEndItem.values()) {
                if (lineEnd.head == src[0] && lineEnd.tail == src[1]) {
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
            // A single visible LineFormat carrying both arrow types is built once for all shapes.
            final LineFormat format = new LineFormat();
            format.setVisible(true);
            format.setBeginArrowType(array[0]);
            format.setEndArrowType(array[1]);
            ShowUndoManager undoSupport = null;
            // Without an editor activity the arrows are applied with no undo record.
            if(getShowActivity() instanceof ShowEditorActivity){
                undoSupport = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
                undoSupport.tableUndo.attachToCurrent();
            }
            for (final IShape shape : (List<IShape>)shapes) {
                // Only shapes passing canShowArrow are changed here, while buildSelection reads
                // from every strokeable shape.
                if (ShapeUtil.canShowArrow(shape)) {
                    // Shapes with a defined line format get this shared object; the others get
                    // their own copy from copyFormat.
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        shape.setLineFormat(format);
                    } else {
                        shape.setLineFormat((LineFormat)format.copyFormat());
                    }
                    done = true;
                }
            }
            // SHAPE_STYLE is set only if some shape changed, so the tool bar updates only after a
            // real edit.
            if (done) {
                setExtraActionType(params, ShowActionType.SHAPE_STYLE.toString());
            }

            // The bracket is closed whenever it was opened, even if no shape changed.
            if(undoSupport != null){
                undoSupport.tableUndo.detach();
                undoSupport.tableUndo.commitEdits();
            }
            
        }
        return done;
    }

}
