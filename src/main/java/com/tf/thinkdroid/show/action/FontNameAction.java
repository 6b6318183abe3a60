/*
 * Applies a chosen font name to the text of the selected shapes. resolveItem passes the name
 * through unchanged. performAction turns the name into an index in the document's font table,
 * adding the name when it is absent. It sets that index as the font and, where FontNameUtils says
 * so, as the East Asian or complex script font. It then applies the set inside an undo compound
 * edit and records the name as the new value.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.FontNameUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;

import java.util.List;

public final class FontNameAction extends SelectionAction {
    
    public FontNameAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object value) {
        String booleanValue = (String)value;
        return (booleanValue);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void showDialog(Context context,Object value) {
        finishWithResult((String)value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction
            (List<IShape> shapes,Object value,ActionParams params) {
        
        String selected = (String) value;
        boolean result = false;

        // A null or empty list returns false and leaves the new value extra unset.
        if (shapes == null || shapes.isEmpty()) {
            return result;
        }

        if (selected != null) {
            ShowActivity activity = getShowActivity();

            SimpleAttributeSet set = AttributeSetCache.obtain();
            
            com.tf.show.doc.ShowDoc doc = activity.getCore().getDocumentHolder().session.document;
            
            ShowUndoManager undoManager = (activity instanceof ShowEditorActivity) ? ((ShowEditorActivity) getShowActivity()).getUndoSupport() : null;
            if (undoManager != null) {
                undoManager.beginCompoundEdit();
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(activity.getCore(), shapes);
                edit.end();
                undoManager.postEdit(edit);
            }
            
            // Font attributes hold table indexes, so an unknown name is appended to the document
            // and its new index is used.
            int fontIndex = doc.indexOfFont(selected);
            if(fontIndex == -1)
                fontIndex = doc.addFont(selected);
            
            // The same index fills the East Asian and complex script slots only for names
            // FontNameUtils puts in those classes; the base font is set in every case.
            if (FontNameUtils.isEastAsianFont(selected))
                TextAttributes.setEastAsianFont(set, fontIndex);
            if (FontNameUtils.isComplexScriptFont(selected))
                TextAttributes.setComplexScriptFont(set, fontIndex);
            
            TextAttributes.setFont(set, fontIndex);
            
            result = TextStyleUtils.applyTextAttributes(getShowActivity(), shapes, set, false);
            
            // The compound edit closes after the attributes are applied, so one undo takes the
            // change back with the selection.
            if (undoManager != null) {
                undoManager.endCompoundEdit();
            }
            
            this.setExtraNewValue(params, selected);
            
            AttributeSetCache.release(set);
        } else {
            // A null name records a null new value and returns false.
            this.setExtraNewValue(params, null);
        }
        
        return result;
    }
}
