/*
 * Static helpers for the SDK viewer. Two methods swap which of the home and secondary content
 * wrappers is visible in a given activity. The third turns a document-open failure code into an
 * SdkDocErrorCode RESULT_ERROR value.
 */
package com.tf.thinkdroid.sdk.Utils;

import android.app.Activity;
import android.view.View;

import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.sdk.custom.SdkDocErrorCode;

public class SdkUtils {
    public static void changeSecondScreen(Activity activity) {
        View homeScreen = activity.findViewById(R.id.wrapper_home_content);
        View subScreen = activity.findViewById(R.id.wrapper_secondary_content);

        // Both views must exist. If the current layout lacks either wrapper, findViewById returns
        // null and visibility is left untouched, so one pane is never hidden on its own.
        if ((homeScreen != null) && (subScreen != null)) {
            homeScreen.setVisibility(View.GONE);
            subScreen.setVisibility(View.VISIBLE);
        }
    }

    public static void changeHomeScreen(Activity activity) {
        View homeScreen = activity.findViewById(R.id.wrapper_home_content);
        View subScreen = activity.findViewById(R.id.wrapper_secondary_content);

        // Mirror of changeSecondScreen with the same null guard. GONE, unlike INVISIBLE, also
        // removes the secondary wrapper from layout.
        if ((homeScreen != null) && (subScreen != null)) {
            homeScreen.setVisibility(View.VISIBLE);
            subScreen.setVisibility(View.GONE);
        }
    }


    /**
     * Reads docOpenFailure.errorCode, so a null argument throws NullPointerException. For example,
     * 1002 yields RESULT_ERROR_UNKNOWN_FORMAT (10002), while an unlisted code such as 1005 falls
     * to default and yields RESULT_ERROR_IO_EXCEPTION (10001).
     */
    public static int handleFinishWithOpenErrorMessage(DocumentOpenFailure docOpenFailure) {
        int errorCode = SdkDocErrorCode.RESULT_ERROR_IO_EXCEPTION;

        switch (docOpenFailure.errorCode) {
        case 1001:
        case 1002:
            errorCode = SdkDocErrorCode.RESULT_ERROR_UNKNOWN_FORMAT;
            break;

        case 1003:
            errorCode = SdkDocErrorCode.RESULT_ERROR_INVALID_VERSION;
            break;

        case 1004:
            errorCode = SdkDocErrorCode.RESULT_ERROR_ENCRYPTED_FILE;
            break;

        case 1007:
            errorCode = SdkDocErrorCode.RESULT_ERROR_FILE_NOT_FOUND_EXCEPTION;
            break;

        case 1008:
            errorCode = SdkDocErrorCode.RESULT_ERROR_CANCEL_EVENT;
            break;

        case 1012:
            errorCode = SdkDocErrorCode.RESULT_ERROR_ENCRYPTED_INCORRECT_PASSWORD;
            break;

        case 50001:
            errorCode = SdkDocErrorCode.RESULT_ERROR_DRM_FILE;
            break;

        default:
            errorCode = SdkDocErrorCode.RESULT_ERROR_IO_EXCEPTION;
            break;
        }

        return errorCode;
    }
}
