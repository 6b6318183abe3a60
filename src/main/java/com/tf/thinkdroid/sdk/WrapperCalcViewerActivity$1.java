package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.calc.ActionCallback;

final class WrapperCalcViewerActivity$1 implements ActionCallback
{
    final WrapperCalcViewerActivity activity;
    
    WrapperCalcViewerActivity$1(final WrapperCalcViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAction() {
        // The sheet count is stored before the listener runs, so the listener can already call
        // setChangSheet.
        this.activity.mTotalSheetCount = this.activity.getSheetNameList().size();
        if (this.activity.mDocLoadComplateListener != null) {
            this.activity.mDocLoadComplateListener.onDocLoadComplate();
        }
    }
}
