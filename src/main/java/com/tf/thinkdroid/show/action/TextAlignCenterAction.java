/*
 * Skips the alignment dialog: showDialog finishes at once with the flag 1 << 1 = 2, which
 * TextAlignAction.resolveItem would map to index 1.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * 정렬 값을 바로 적용하는 클래스
 * 
 */
public final class TextAlignCenterAction extends TextAlignAction {

    public TextAlignCenterAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    protected final void showDialog(Context context, Object data) {
        // 1
        int align = 1 << 1;
        finishWithResult(Integer.valueOf(align));
    }
}
