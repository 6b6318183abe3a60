/*
 * Sets an exact font size on the text of the selected shapes. resolveItem parses the incoming
 * string into an Integer. performAction writes that size and a font scale of 1000 into a pooled
 * attribute set and applies it inside an undo compound edit. On success it records the size as
 * text, with the FONT_SIZE action type.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FontSizeValueAction extends SelectionAction {
    
    public FontSizeValueAction(ShowEditorActivity activity, int actionId) {
        super(activity,actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction
            (List<IShape> shapes,Object value,ActionParams params) {
        
        Integer selected =  ((Integer) value);
        boolean result = false;
        
        // A null list, an empty list or a size that failed to parse returns false before any undo
        // edit begins.
        if (shapes == null || shapes.isEmpty() || selected == null) {
            return result;
        }
        
        ShowActivity activity = getShowActivity();
        ShowUndoManager undoManager = (activity instanceof ShowEditorActivity) ? ((ShowEditorActivity) activity).getUndoSupport() : null;
        if (undoManager != null) {
            undoManager.beginCompoundEdit();
            ShowTextCompoundEdit edit = new ShowTextCompoundEdit(activity.getCore(), shapes);
            edit.end();
            undoManager.postEdit(edit);
        }

        SimpleAttributeSet fontSizeSet = AttributeSetCache.obtain();
        // The integer size is stored as a float; for example, 18 becomes 18.0f.
        TextAttributes.setFontSize((MutableAttributeSet) fontSizeSet, (float) selected.intValue());
        TextAttributes.setFontScale(fontSizeSet, 1000);
        result = TextStyleUtils.applyTextAttributes(activity, shapes, fontSizeSet, false);
        AttributeSetCache.release(fontSizeSet);
        
        if (undoManager != null) {
            undoManager.endCompoundEdit();
        }
        
        // Extras are set only when applying succeeded; for example, 18 is recorded as the string
        // "18".
        if (result) {
            setExtraNewValue(params, String.valueOf(selected));
            setExtraActionType(params,ShowAction.ShowActionType.FONT_SIZE.toString());
        }

        
        return result;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object value) {
        Integer integerValue = parseFontSize((String)value);
        return (integerValue);
    }
    
    /**
     * Returns null for null or non-numeric text. For example, "12" gives 12, while "12.5" or text
     * with spaces fails parseInt and gives null.
     */
    private static Integer parseFontSize(String size) {
        try {
            if(size != null)
                return Integer.parseInt(size);
        } catch (NumberFormatException e) {
        }
        return null;
        
    }
}
