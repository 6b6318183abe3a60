package com.tf.thinkdroid.sdk;

import com.lordedor.office.LordedorOfficeViewerActivity;

final class WrapperHwpViewerActivity$2 implements LordedorOfficeViewerActivity.IHwpErrorListener
{
    final WrapperHwpViewerActivity activity;
    
    WrapperHwpViewerActivity$2(final WrapperHwpViewerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onErrorCode(final int n) {
        // Engine codes map into the 30000 range, and any unlisted code maps to 30001. Each value
        // is matched exactly, for example 100 to 30011 and 12 to 30010. Nothing is sent when no
        // error code listener is set.
        int n2 = 30001;
        switch (n) {
            case 6: {
                n2 = 30005;
                break;
            }
            case 8: {
                n2 = 30006;
                break;
            }
            case 9: {
                n2 = 30007;
                break;
            }
            case 10: {
                n2 = 30008;
                break;
            }
            case 2: {
                n2 = 30002;
                break;
            }
            case 3: {
                n2 = 30003;
                break;
            }
            case 4: {
                n2 = 30004;
                break;
            }
            case 100: {
                n2 = 30011;
                break;
            }
            case 11: {
                n2 = 30009;
                break;
            }
            case 102: {
                n2 = 30013;
                break;
            }
            case 101: {
                n2 = 30012;
                break;
            }
            case 12: {
                n2 = 30010;
                break;
            }
            case 103: {
                n2 = 30014;
                break;
            }
        }
        if (this.activity.mErrorCodeListener != null) {
            this.activity.mErrorCodeListener.onErrorCode(n2);
        }
    }
}
