/*
 * Chooses a paragraph alignment in an AlignmentDialog and applies it to the selected shapes.
 * buildSelection finds the alignment the shapes share, newDialog opens the dialog on it, and
 * getDialogResult reads selectedValue back. resolveItem turns an alignment bit flag into an index
 * from 0 to 3, and resolveSelection turns an index back into a flag. performAction sets the
 * alignment on all shapes inside a compound undo edit.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.AlignmentDialog;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

/**
 * 텍스트 정렬을 위한 스펑푸을 dialog화 하는 클래스
 * 
 */
public class TextAlignAction extends SelectionAction {
    
    public TextAlignAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    protected final int getTitleResId() {
        return R.string.align;
    }

    @Override
    protected final Object buildSelection(List shapes) {
        int align = -1;
        int tempVal = -1;
        if (shapes != null && !shapes.isEmpty()) {
            for (int i = 0, l = shapes.size(); i < l; i++) {
                IShape shape = (IShape) shapes.get(i);
                // Only shapes for which containsPlainShape holds are counted. Their attributes
                // come from getTextAttributes(shape, 0, true), and a null result is skipped.
                if (ShapeUtil.containsPlainShape(shape)) {
                    TextAttributeSet ta = ShapeTextUtils.getTextAttributes(shape, 0, true);
                    if (ta != null) {
                        tempVal = TextAttributes.getAlignment(ta);
                        // The first alignment found is kept, and any later differing one resets it
                        // to -1 and stops the scan. For example, 2 and 2 give 2, but 2 and 4 give
                        // null.
                        if (align == -1) {
                            align = tempVal;
                        } else if (align != tempVal) {
                            align = -1;
                            break;
                        }
                    }
                }
            }
        }
        // A value of -1, whether from no readable shape or from mixed values, is returned as null.
        if (align != -1) {
            return Integer.valueOf(align);

        } else {
            return null;
        }
    }
        
    @Override
    protected final Object getDialogResult(AlertDialog dialog) {
        return ((AlignmentDialog)dialog).selectedValue;
    }
    
    @Override
    protected final boolean performAction(List shapes, Object align, ActionParams params) {
        boolean bChanged = false;

        // 텍스트 선택상태 확인
        if (shapes != null && !shapes.isEmpty() && align != null) {
            {
                ShowUndoManager undoManager = null;

                // Undo is recorded only when the activity is a ShowEditorActivity. Otherwise the
                // alignment is still applied, but without an undo entry.
                if (getShowActivity() instanceof ShowEditorActivity) {
                    undoManager = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
                }
                if (undoManager != null) {
                    undoManager.beginCompoundEdit();
                    // The ShowTextCompoundEdit is created, ended and posted before the new
                    // attributes are applied. All of this happens inside the compound edit that
                    // closes after applyTextAttributes.
                    ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getCore(), shapes);
                    edit.end();
                    undoManager.postEdit(edit);
                }
                // The attribute set is borrowed from AttributeSetCache and released after use;
                // only the alignment is set in it.
                SimpleAttributeSet sas = AttributeSetCache.obtain();
                TextAttributes.setAlignment(sas, ((Integer) align).intValue());
                // The result reports whether applyTextAttributes changed anything, and that
                // becomes the method's return value.
                bChanged = TextStyleUtils.applyTextAttributes(getShowActivity(), shapes, sas, true);
                AttributeSetCache.release(sas);
                if (undoManager != null) {
                    undoManager.endCompoundEdit();
                }
            }
        }
        return bChanged;
    }
    
    @Override
    protected final AlertDialog newDialog(Context context, Object align) {
        return AlignmentDialog.create(context, 1, (Integer) align);
    }
    
    @Override
    protected final Object resolveItem(Object id) {
        Integer align = (Integer) id;
        Integer result = null;
        if (align != null) {
            int alignment = align.intValue();
            // Tests bit 2, then 4, then 8, mapping them to 1, 2 and 3; any other value maps to 0.
            // For example, 4 gives 2, 1 gives 0, and 6 gives 1 because bit 2 is tested first.
            int alignmentID = ((alignment & 2) != 0) ? 1
                    : (((alignment & 4) != 0) ? 2
                            : (((alignment & 8) != 0) ? 3 : 0));
            result = Integer.valueOf(alignmentID);
        }
        return result;
    }

    @Override
    protected final Object resolveSelection(Object align) {
        Integer id = (Integer) align;
        int result = 1;
        if (id != null) {
            int alignID = id;
            // Reverses resolveItem: 1 gives 2, 2 gives 4 and 3 gives 8. A null or any other index
            // gives 1, so 0 gives 1.
            result = alignID == 1 ? 2
                    : (alignID == 2 ? 4
                            : (alignID == 3 ? 8 : 1));
        }
        return result;
    }
}
