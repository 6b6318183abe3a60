/*
 * True when the editor's book undo state exists and reports that an undo is possible; the viewer
 * or an unset undo state gives false. Unlike most sibling conditions, evaluate is public here.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class EditorHandlerCtrl extends ConditionController {
    public EditorHandlerCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    public final boolean evaluate() {
        if ((activity instanceof CalcEditorActivity) &&
            (((CalcEditorActivity)activity).bookUndoState != null)) {
        	
            return ((CalcEditorActivity)activity).bookUndoState.canUndo();
        }
        
        return false;
    }
}
