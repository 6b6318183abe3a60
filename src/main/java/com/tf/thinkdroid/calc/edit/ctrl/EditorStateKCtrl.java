/*
 * Editor-only condition that mirrors the sheet touch handler's canSelectLockedCells(); the viewer
 * gives false, and each document change re-evaluates it through BaseEditorCtrl.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

public final class EditorStateKCtrl extends BaseEditorCtrl {
    public EditorStateKCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    protected final boolean evaluate() {
        return (activity instanceof CalcEditorActivity ? ((CalcEditorActivity)activity).getSheetTouchHandler().canSelectLockedCells() : false);
    }
}
