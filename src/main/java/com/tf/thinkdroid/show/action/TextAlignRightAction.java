/*
 * Skips the alignment dialog: showDialog finishes at once with the flag 1 << 2 = 4, which
 * TextAlignAction.resolveItem would map to index 2.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * 정렬 값을 바로 적용하는 클래스
 * 
 */
public final class TextAlignRightAction extends TextAlignAction {
    
    public TextAlignRightAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    protected final void showDialog(Context context, Object data) {
        // 2
        int align = 1 << 2;
        finishWithResult(Integer.valueOf(align));
    }
}
