/*
 * Serves the remote office interface on the service side by forwarding each incoming call to the
 * static OfficeSDKAPI.mSdkInterface. Watermark calls go to its mWaterMark or
 * mWaterMarkForLicenseExpire object, and file calls go to its mSecureFile handler. Every method
 * reads the static field again on each call, so whatever object is set there at call time receives
 * the call. When the interface or the needed member is null, the method returns a fixed default
 * (null, 0, 0L or false) instead of throwing.
 */
package com.tf.thinkdroid.sdk.service;

import android.graphics.Bitmap;
import android.util.Log;

import com.lordedor.office.sdk.common.ISecureFile;
import com.tf.thinkdroid.sdk.OfficeSDKAPI;
import com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface;

final class OfficeSDKInterfaceService$1 extends OfficeRemoteInterface.Stub {
    final OfficeSDKInterfaceService service;

    OfficeSDKInterfaceService$1(final OfficeSDKInterfaceService service) {
        this.service = service;
    }
    
    @Override
    public final Bitmap getWaterMarkBitmap(final int width, final int height) {
        // Logs the watermark object, or null, before the check below, so the log shows whether a
        // bitmap will be produced.
        Log.i("ESDK", "OfficeRemoteInterface#getWatermarkBitmap: mWaterMark = " + (OfficeSDKAPI.mSdkInterface != null ? OfficeSDKAPI.mSdkInterface.mWaterMark : null));
        // Both the SDK interface and its watermark must be non-null. If either is missing, the
        // caller gets null instead of a bitmap.
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMark != null) {
            return OfficeSDKAPI.mSdkInterface.mWaterMark.getWaterMarkBitmap(width, height);
        }
        return null;
    }
    
    @Override
    public final Bitmap getWaterMarkBitmapForLicenseExpire(final int width, final int height) {
        Log.i("ESDK", "OfficeRemoteInterface#getWaterMarkBitmapForLicenseExpire: mWaterMark = " + (OfficeSDKAPI.mSdkInterface != null ? OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire : null));
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire != null) {
            return OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire.getWaterMarkBitmap(width, height);
        }
        return null;
    }
    
    @Override
    public final int getAlpha() {
        // A return of 0 here means no watermark is set, which the caller cannot tell apart from a
        // watermark whose alpha really is 0.
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMark != null) {
            return OfficeSDKAPI.mSdkInterface.mWaterMark.getAlpha();
        }
        return 0;
    }
    
    @Override
    public final int getAlphaForLicenseExpire() {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire != null) {
            return OfficeSDKAPI.mSdkInterface.mWaterMarkForLicenseExpire.getAlpha();
        }
        return 0;
    }
    
    @Override
    public final boolean endFileTransfer(final int mode, final String path) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
            // mode 0 means read, anything else write
            OfficeSDKAPI.mSdkInterface.mSecureFile.endFileTransfer(mode == 0 ? ISecureFile.FT_MODE.SF_READ : ISecureFile.FT_MODE.SF_WRITE, path);
            // True only means the call was forwarded to a handler. endFileTransfer's own outcome
            // is not checked.
            return true;
        }
        return false;
    }
    
    @Override
    public final void onError(final String message) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
            OfficeSDKAPI.mSdkInterface.mSecureFile.onError(message);
        }
    }
    
    @Override
    public final int prepareFileTransfer(final int mode, final String path) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
            // Uses the same mode mapping as endFileTransfer: 0 becomes SF_READ, and any other
            // value (for example 1 or -1) becomes SF_WRITE. The handler's int result is passed
            // back as is, and 0 is returned when there is no handler.
            return OfficeSDKAPI.mSdkInterface.mSecureFile.prepareFileTransfer(mode == 0 ? ISecureFile.FT_MODE.SF_READ : ISecureFile.FT_MODE.SF_WRITE, path);
        }
        return 0;
    }
    
    @Override
    public final byte[] readFileData(final String path) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
            // Returns null when there is no secure-file handler, the same value a handler might
            // return for missing data.
            return OfficeSDKAPI.mSdkInterface.mSecureFile.readFileData(path);
        }
        return null;
    }
    
    @Override
    public final boolean saveFileData(final String path, final byte[] bytes, final boolean flag) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
            OfficeSDKAPI.mSdkInterface.mSecureFile.saveFileData(path, bytes, flag);
            // As with endFileTransfer, true reports only that a handler received the data, not
            // that the save succeeded.
            return true;
        }
        return false;
    }
    
    @Override
    public final long length(final String path) {
        if (OfficeSDKAPI.mSdkInterface != null && OfficeSDKAPI.mSdkInterface.mSecureFile != null) {
            // 0L is returned when there is no handler, which looks the same as an empty file to
            // the caller.
            return OfficeSDKAPI.mSdkInterface.mSecureFile.length(path);
        }
        return 0L;
    }
}
