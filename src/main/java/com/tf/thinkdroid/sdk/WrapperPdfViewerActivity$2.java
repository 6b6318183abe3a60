package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.pdf.app.ErrorListener;

final class WrapperPdfViewerActivity$2 implements ErrorListener
{
    final WrapperPdfViewerActivity activity;
    
    WrapperPdfViewerActivity$2(final WrapperPdfViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onError(final int n) {
        // Any code without a case below maps to 40001. Nothing is delivered when no error code
        // listener is set.
        int n2 = 40001;
        switch (n) {
            case 20: {
                n2 = 40003;
                break;
            }
            case 5: {
                n2 = 40004;
                break;
            }
            case 4: {
                n2 = 40002;
                break;
            }
            case 14: {
                n2 = 40005;
                break;
            }
        }
        if (this.activity.mErrorCodeListener != null) {
            this.activity.mErrorCodeListener.onErrorCode(n2);
        }
    }
}
