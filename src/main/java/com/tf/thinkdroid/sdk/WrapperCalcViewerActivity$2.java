package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.calc.ItemSelectListener;

final class WrapperCalcViewerActivity$2 implements ItemSelectListener
{
    final WrapperCalcViewerActivity activity;
    
    WrapperCalcViewerActivity$2(final WrapperCalcViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemSelected(final int n) {
        // Any code without a case below maps to 20001. Nothing is delivered when no error code
        // listener is set.
        int n2 = 20001;
        switch (n) {
            case 259: {
                n2 = 20003;
                break;
            }
            case 260: {
                n2 = 20002;
                break;
            }
            case 262: {
                n2 = 20004;
                break;
            }
            case 8: {
                n2 = 20005;
                break;
            }
        }
        if (this.activity.mErrorCodeListener != null) {
            this.activity.mErrorCodeListener.onErrorCode(n2);
        }
    }
}
