/*
 * Reads and sets italic on the text of the selected shapes. In text-select mode buildSelection
 * takes the state from the caret or the selected range; otherwise it compares the attributes at
 * offset 0 of every shape. resolveItem negates the Boolean it receives. performAction stores the
 * given value in a pooled attribute set and applies it through TextStyleUtils within an undo
 * compound edit, then marks the params with the FONT_STYLE action type.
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
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.TextPropertyHelper;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FontItalicAction extends SelectionAction {
    
    public FontItalicAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object value) {
        // Negates the incoming Boolean; for example, false gives true.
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
     protected final boolean performAction(List<IShape> shapes,Object value,ActionParams params) {
        Boolean italic = (Boolean) value;
        boolean result = false;
        
        // A null or empty list, or a missing Boolean, leaves the text untouched and returns false.
        if (shapes != null && !shapes.isEmpty() && italic != null) {
            ShowUndoManager undoManager = (getShowActivity() instanceof ShowEditorActivity) ? ((ShowEditorActivity) getShowActivity()).getUndoSupport() : null;
            // The text edit is ended immediately and posted into the open compound edit, which
            // closes only after the attribute is applied.
            if (undoManager != null) {
                undoManager.beginCompoundEdit();
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getCore(), shapes);
                edit.end();
                undoManager.postEdit(edit);
            }
            
            SimpleAttributeSet set = AttributeSetCache.obtain();
            
            TextAttributes.setItalic(set, italic.booleanValue());
            
            result = TextStyleUtils.applyTextAttributes(getShowActivity(), shapes, set, false);
            
            this.setExtraActionType(params, ShowAction.ShowActionType.FONT_STYLE.toString());

            // The set is released after the params are tagged, and only on this path, where it was
            // obtained.
            AttributeSetCache.release(set);
                        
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
     * {@inheritDoc}
     */
    @Override
    protected final Object buildSelection(List<IShape> shapes) {
        // Returns null for a null or empty list, or when no shape has plain text with attributes.
        if (shapes != null  && !shapes.isEmpty()) {
            Boolean italic = null;
            for (int i=0;i<shapes.size();i++) {
                IShape shape = shapes.get(i);
                if (!ShapeUtil.containsPlainShape(shape)) {
                    continue;
                }
                
                ShowViewController modeHandler = getShowActivity().getModeHandler();
                if (modeHandler.isTextSelectMode()) {
                    EditableRootView rootView = (EditableRootView)modeHandler.getRootView();
                    SelectionRange range = rootView.getSelection().getRange();
                    
                    // In text-select mode with several shapes, only the child shape being edited
                    // is read, and the loop stops after it.
                    if (shapes.size() > 1) {
                        shape = modeHandler.getSelectedChildShape();
                        i = shapes.size();
                    }
                
                    // Without a selected range the caret start decides; with a range,
                    // TextPropertyHelper decides from the editing view.
                    if (!range.hasLength()) {
                        TextAttributeSet attr = ShapeTextUtils.getTextAttributes(shape, range.getStart(), false);
                        italic = Boolean.valueOf(TextAttributes.isItalic(attr));
                    } else {
                        italic = Boolean.valueOf(TextPropertyHelper.isItalic(rootView));
                    }
                } else {
                    // A shape with no attributes at offset 0 is skipped. Two shapes that disagree
                    // make the result false at once; for example, italic then upright gives false.
                    TextAttributeSet attr = ShapeTextUtils.getTextAttributes(shape, 0, false);
                    if (attr != null) {
                        boolean shapeItalic = TextAttributes.isItalic(attr);
                        if (italic == null) {
                            italic = Boolean.valueOf(shapeItalic);
                        } else if (!italic.equals(shapeItalic)) {
                            return Boolean.valueOf(false); 
                        }
                    }
                }
            }
            return italic;
        }
        return null;
    }
}
