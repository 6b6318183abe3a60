/*
 * Applies text flow value 0 to the active shapes by passing it to
 * TextFormatApplyAction.applyTextFormat, which does all selection, undo and refresh work.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * 선택된 쉐입에 텍스트 서식 값 0을 적용한다.
 * 
 */
public final class ApplyTextFormatZeroAction extends TextFormatApplyAction {
    
    public ApplyTextFormatZeroAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    protected final void doIt(ActionParams actionParams) {
        applyTextFormat(0);
    }
    
}
