package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditTextView;

/** 셀 편집기가 표시되지 않을때(숨겨졌을때) true*/
public final class CellEditHiddenCtrl extends ConditionController {
    public CellEditHiddenCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    /**
     * Outside the editor, or with no cell editor created yet, the editor counts as hidden, so the
     * result is true.
     */
    @Override
    protected final boolean evaluate() {
        if (activity instanceof CalcEditorActivity) {
        	CellEditTextView cellEditor = ((CalcEditorActivity)activity).getCellEditor();
        	// INVISIBLE and GONE both count as hidden; only VISIBLE gives false. An editor shown on
        	// a cell made ready for input, with nothing typed yet, edits nothing: it counts as
        	// hidden too (as the menus enterEditMode leaves on).
        	return (cellEditor == null ? true : cellEditor.getVisibility() != View.VISIBLE
        			|| ((CalcEditorActivity)activity).getInputHelper().getInputState().isIdle());
        }
        return true;
    }
}
