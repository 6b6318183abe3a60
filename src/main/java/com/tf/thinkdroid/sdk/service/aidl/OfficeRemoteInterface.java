package com.tf.thinkdroid.sdk.service.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the office screens ask the SDK host through OfficeSDKInterfaceService: the watermarks and
 * the host's secure storage. Modes: 0 read, anything else write.
 */
public interface OfficeRemoteInterface extends IInterface
{
    Bitmap getWaterMarkBitmap(int width, int height) throws RemoteException;

    int getAlpha() throws RemoteException;

    boolean endFileTransfer(int mode, String path) throws RemoteException;

    void onError(String message) throws RemoteException;

    int prepareFileTransfer(int mode, String path) throws RemoteException;

    byte[] readFileData(String path) throws RemoteException;

    boolean saveFileData(String path, byte[] bytes, boolean flag) throws RemoteException;

    long length(String path) throws RemoteException;

    Bitmap getWaterMarkBitmapForLicenseExpire(int width, int height) throws RemoteException;

    int getAlphaForLicenseExpire() throws RemoteException;
}
