/*
 * Asks TextStyleUtils for a font size with the increase flag true and reports the resulting size
 * text. In text-select mode the editing view is used; otherwise the shape list is used. Either way
 * the call sits inside an undo compound edit. onClick starts the action with a selected string in
 * new params, and onPrepareResult keeps the popup from closing.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorStateController;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FontSizeIncreaseAction extends SelectionAction {

    @Override
    protected final Object resolveItem(Object value) {
        // Derives no item from the value and always returns null.
        return null;
        
    }
    
    @Override
    protected final boolean performAction(List<IShape> shapes, Object item, ActionParams params) {
        // A null or empty list skips all work and falls through to false.
        if (shapes != null && !shapes.isEmpty()) {
            String increasedFontSize = null;
            ShowActivity context = getShowActivity();
            ShowUndoManager undoManager = context instanceof ShowEditorActivity ? ((ShowEditorActivity) context).getUndoSupport() : null;
            if (undoManager != null) {
                // The text edit is closed at once and posted inside the compound edit that ends
                // after the size call.
                undoManager.beginCompoundEdit();
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(context.getCore(), shapes);
                edit.end();
                undoManager.postEdit(edit);
            }
            
            ShowEditorStateController modeHandler = (ShowEditorStateController)getShowActivity().getModeHandler();
            EditableRootView rootView = (EditableRootView)modeHandler.getRootView();
            if (modeHandler.isTextSelectMode()) {
                // The first flag is true here, where the decrease action passes false.
                increasedFontSize = TextStyleUtils.getFontSizeText(rootView, true, false);
            } else {
                increasedFontSize = TextStyleUtils.getMinFontSize(shapes, true, false);
            }
            if (undoManager != null) {
                undoManager.endCompoundEdit();
            }
            
            // Only a non-null size text counts as success; it becomes the new value, tagged with
            // the FONT_SIZE action type.
            if (increasedFontSize != null) {
                this.setExtraNewValue(params, increasedFontSize);
                this.setExtraActionType(params, ShowAction.ShowActionType.FONT_SIZE.toString());
                return true;
            }
        }
        return false;
    }
    
    public FontSizeIncreaseAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        // Fresh params carry a selected string, and doIt then runs the action.
        ActionParams params = new ActionParams(1);
        setExtraSelected(params, "Yuppy");
        this.doIt(params);
    }
    
    @Override
    protected final void onPrepareResult(ActionParams p) {
        // the spopup should not be closed. 
        setExtraClosePopup(p, false);
    }
}
