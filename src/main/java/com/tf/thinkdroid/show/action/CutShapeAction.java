/*
 * Cuts every selected shape on the active slide by running existing editor actions in sequence
 * inside one compound undo edit. When a text selection with length exists, each selected shape
 * triggers text copy, shape copy and a backward text delete. Otherwise each selected shape
 * triggers shape copy and then shape delete. The toolbar is refreshed once the compound edit is
 * closed.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.action.ShowEditorTextAction;

/**
 *  Cuts the selected shapes.
 *  While a text is being edited, the text and the shape are copied and the text is deleted.
 */
public final class CutShapeAction extends ShowEditorTextAction {

    public CutShapeAction(ShowEditorActivity activity, int id){
        super(activity, id);
    }

    @Override
    protected final void doIt(ActionParams params) {
        ShapeList shapes = getEditorActivity().getActiveShapes();
        EditableRootView rootView = getEditableRootView();
        ShowEditorActivity ac = getEditorActivity();
        // Grouping the delegated copy and delete actions into one compound edit lets a single undo
        // restore the whole cut; endCompoundEdit below closes it.
        ac.getUndoSupport().beginCompoundEdit();
        
        for(int i = 0; i < shapes.getShapeCount(); i++){
            IShape s = shapes.getShape(i);
            if(s != null && s.isSelected()){
                // All three checks must pass: a root view, a non-null range and a range with
                // length. A bare caret falls through to cutting the whole shape.
                if(rootView != null && rootView.getSelection().getRange() != null && rootView.getSelection().getRange().hasLength()){
                    //Copy the text
                    ac.getAction(R.id.show_action_text_copy).action(params);
                    
                    //Copy the shape and delete the text
                    ac.getAction(R.id.show_action_copy).action(params);
                    ac.getAction(R.id.show_action_edit_text_delete_backward).action(params);
                } else {
                    ac.getAction(R.id.show_action_copy).action(params);
                    ac.getAction(R.id.show_action_delete_shape).action(params);
                }
            }
        }
        ac.getUndoSupport().endCompoundEdit();
        // The toolbar is refreshed after the edit closes, since the selection and copied content
        // may have changed.
        ac.getModeHandler().updateToolbarState();
    }
}
