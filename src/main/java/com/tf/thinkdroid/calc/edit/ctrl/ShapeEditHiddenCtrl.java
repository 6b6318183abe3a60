/*
 * True while the editor's shape text field is absent or not VISIBLE, so INVISIBLE and GONE both
 * count as hidden; outside the editor it is always true.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import android.view.View;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

/** 도형 텍스트 편집기가 표시되지 않을때(숨겨졌을때) true*/
public final class ShapeEditHiddenCtrl extends ConditionController {
    public ShapeEditHiddenCtrl(CalcViewerActivity activity) {
        super(activity);
    }

    @Override
    protected final boolean evaluate() {
        if (activity instanceof CalcEditorActivity) {
        	// The activity's shapeEditText field is read directly, so the result follows whatever
        	// that field holds at evaluation time.
        	CalcShapeEditTextView shapeEditText = ((CalcEditorActivity)activity).shapeEditText;
        	return (shapeEditText == null ? true : shapeEditText.getVisibility() != View.VISIBLE);
        }
        return true;
    }
}
