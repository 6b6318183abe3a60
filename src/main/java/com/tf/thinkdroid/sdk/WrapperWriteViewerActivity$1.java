package com.tf.thinkdroid.sdk;

import com.tf.thinkdroid.sdk.custom.SdkDocErrorCode;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * define set error listener
 */
final class WrapperWriteViewerActivity$1 implements AbstractWriteActivity.IWriteErrorListener {
	/**
	 * Holds the activity so the listener read at error time is whichever one was set last.
	 */
	final WrapperWriteViewerActivity activity;
	
    WrapperWriteViewerActivity$1(WrapperWriteViewerActivity writeViewer) {
        activity = writeViewer;
    }

	@Override
	public final void onErrorCode(int errorCode) {
        int code = SdkDocErrorCode.FILTER_TYPE_UNKNOWN;

        // Several internal codes share one SDK code, for example 6, 7 and 27 all report
        // FILTER_TYPE_DOC_ENCRYPTED; unlisted codes report FILTER_TYPE_UNKNOWN.
        switch (errorCode) {
            case 6:
            case 7:
            case 27:
                code = SdkDocErrorCode.FILTER_TYPE_DOC_ENCRYPTED;
                break;
            case 8:
            case 9:
            case 10:
            case 28:
                code = SdkDocErrorCode.FILTER_TYPE_DOC_CRACKED;
                break;
            case 11:
            case 12:
            case 13:
            case 29:
                code = SdkDocErrorCode.FILTER_TYPE_DOC_INVALID_VERSION;
                break;
            case 15:
                code = SdkDocErrorCode.FILTER_TYPE_DRM;
                break;
            case 17:
                code = SdkDocErrorCode.FILE_NOT_EXIST;
                break;
            default:
                break;
        }
        
        // call callback
        if (activity.mErrorCodeListener != null) {
            activity.mErrorCodeListener.onErrorCode(code);
        }
		
	}
}
