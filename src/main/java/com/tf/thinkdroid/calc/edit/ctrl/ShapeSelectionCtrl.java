/*
 * True only in the editor when a shape selection exists and the editor book view reports its
 * selection mode as active; the shape list is only checked for null, so an empty list still defers
 * to the view.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ConditionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

/**
 * shape 선택 상태 체크
 */
public final class ShapeSelectionCtrl extends ConditionController {
    public ShapeSelectionCtrl(CalcViewerActivity activity) {
        super(activity);
    }
    
    @Override
    protected final boolean evaluate() {
        if (activity instanceof CalcEditorActivity) {
        	CalcEditorActivity editor = (CalcEditorActivity)activity;
        	
        	if (null != editor.getSelectedShapes() ) {
        		return editor.getEditorBookView().isSelectionModeActive(); 
        	} else {
        		return false;
        	}
        }
        return false;
    }
}
