/*
 * Reads and sets bold on the text of the selected shapes. In text-select mode buildSelection reads
 * the state from the caret or the selected range of the editing view; otherwise it reads the
 * attributes at offset 0 of each shape. resolveItem negates the Boolean it gets. performAction
 * writes the given value into a pooled attribute set and applies it through TextStyleUtils inside
 * an undo compound edit. It then tags the params with the FONT_STYLE action type.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.TextPropertyHelper;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FontBoldAction extends SelectionAction {
    
    public FontBoldAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object value) {
        // Negates the incoming Boolean; for example, true gives false.
        return !((Boolean)value).booleanValue();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void showDialog(Context context,Object value) {
        finishWithResult((Boolean)value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction
            (List<IShape> shapes,Object value,ActionParams params) {
        
        Boolean selected = (Boolean) value;
        boolean result = false;
        
        // Nothing changes and false is returned when the list is null or empty, or when no Boolean
        // was supplied.
        if (shapes != null && !shapes.isEmpty() && selected != null) {
            ShowUndoManager undoManager = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoManager = ((ShowEditorActivity) getShowActivity()).getUndoSupport();
            }
            // The text edit is closed at once and posted inside the compound edit, which stays
            // open until the attribute is applied.
            if (undoManager != null) {
                undoManager.beginCompoundEdit();
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getCore(), shapes);
                edit.end();
                undoManager.postEdit(edit);
            }
            
            SimpleAttributeSet set = AttributeSetCache.obtain();
            TextAttributes.setBold(set, selected.booleanValue());
            
            result = TextStyleUtils.applyTextAttributes(getShowActivity(), shapes, set, false);
            
            // The pooled set goes back to the cache as soon as it has been applied.
            AttributeSetCache.release(set);

            this.setExtraActionType(params, ShowAction.ShowActionType.FONT_STYLE.toString());
            if (undoManager != null) {
                undoManager.endCompoundEdit();
            }
        }
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveSelection(Object value) {
        return (Boolean)value;
    }
    
    /**
     * Returns null for a null or empty list, or when no shape holds plain text with attributes. In
     * shape mode, shapes that disagree give false; for example, bold then plain gives false. In
     * text-select mode the value read last wins, with no comparison.
     */
    @Override
    protected final Object buildSelection(List<IShape> shapes) {
        if (shapes != null  && !shapes.isEmpty()) {
            Boolean bold = null;
            for (int i=0;i<shapes.size();i++) {
                IShape shape = shapes.get(i);
                if (!ShapeUtil.containsPlainShape(shape)) {
                    continue;
                }
                
                ShowEditorStateController modeHandler = (ShowEditorStateController)getShowActivity().getModeHandler();
                if (modeHandler.isTextSelectMode()) {
                    EditableRootView rootView = (EditableRootView)modeHandler.getRootView();
                    SelectionRange range = rootView.getSelection().getRange();
                    // With several shapes only the shape being edited is read; setting i to the
                    // size ends the loop after this pass.
                    if (shapes.size() > 1) {
                        shape = modeHandler.getSelectedChildShape();
                        i = shapes.size();
                    }
                    // A caret with no range reads the attributes at its start; a range asks
                    // TextPropertyHelper about the whole selection in the editing view.
                    if (!range.hasLength()) {
                        TextAttributeSet attr = ShapeTextUtils.getTextAttributes(shape, range.getStart(), false);
                        bold = Boolean.valueOf(TextAttributes.isBold(attr));
                    } else {
                        bold = Boolean.valueOf(TextPropertyHelper.isBold(rootView));
                    }
                } else {
                    // Outside text mode each shape is judged by the attributes at offset 0, and a
                    // shape with no attributes there is skipped.
                    TextAttributeSet attr = ShapeTextUtils.getTextAttributes(shape, 0, false);
                    if (attr != null) {
                        boolean shapeBold = TextAttributes.isBold(attr);
                        if (bold == null) {
                            bold = Boolean.valueOf(shapeBold);
                        } else if (!bold.equals(shapeBold)) {
                            return Boolean.valueOf(false); 
                        }
                    }
                }
            }
            return bold;
        }
        return null;
    }
}
