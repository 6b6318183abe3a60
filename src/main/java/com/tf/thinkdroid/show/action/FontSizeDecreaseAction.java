/*
 * Asks TextStyleUtils for a font size with the increase flag false and reports the size text it
 * returns. In text-select mode the call works on the editing view; otherwise it works on the shape
 * list. In both modes the call runs between the start and end of an undo compound edit. onClick
 * starts the action with a selected string already set, and onPrepareResult keeps the popup open.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FontSizeDecreaseAction extends SelectionAction {
    
    public FontSizeDecreaseAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object value) {
        // No item is derived from the value; the result is always null.
        return null;
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction(List<IShape> shapes, Object selected, ActionParams params) {
        // A null or empty list returns false before any undo edit begins.
        if (shapes == null || shapes.isEmpty()) {
            return false;
        }
        
        boolean result;
        String decreasedFontSize = null;
        
        ShowActivity context = getShowActivity();
        ShowUndoManager undoManager = (context instanceof ShowEditorActivity) ? ((ShowEditorActivity) context).getUndoSupport() : null;
        if (undoManager != null) {
            undoManager.beginCompoundEdit();
            ShowTextCompoundEdit edit = new ShowTextCompoundEdit(context.getCore(), shapes);
            edit.end();
            undoManager.postEdit(edit);
        }
        
        ShowViewController modeHandler = getShowActivity().getModeHandler();
        // The root view is fetched in both modes but used only in text-select mode.
        EditableRootView rootView = (EditableRootView)getShowActivity().getModeHandler().getRootView();
        if (modeHandler.isTextSelectMode()) {
            // The first flag is false here, where the increase action passes true.
            decreasedFontSize =  TextStyleUtils.getFontSizeText(rootView, false, false);
        } else {
            decreasedFontSize =  TextStyleUtils.getMinFontSize(shapes, false, false);
        }
        if (undoManager != null) {
            undoManager.endCompoundEdit();
        }
        
        // A null size text gives false and leaves the params without extras; otherwise the text
        // becomes the new value, tagged with the FONT_SIZE action type.
        if (decreasedFontSize != null) {
            setExtraNewValue(params, decreasedFontSize);
            setExtraActionType(params, ShowAction.ShowActionType.FONT_SIZE.toString());
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        // Builds fresh params with a selected string set, then runs the action through doIt.
        ActionParams params = new ActionParams(1);
        setExtraSelected(params, "Yuppy ...");
        this.doIt(params);
    }
    
    @Override
    protected final void onPrepareResult(ActionParams p) {
        // the spopup should not be closed. 
        setExtraClosePopup(p, false);
    }
}
