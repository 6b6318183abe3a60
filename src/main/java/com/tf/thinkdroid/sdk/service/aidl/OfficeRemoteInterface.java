/*
 * A Binder interface for watermark images, an alpha value and path-based file transfer. Stub turns
 * each incoming transaction back into a call on the implementation: it checks the interface token,
 * reads the arguments in a fixed order, calls the method and writes the result after the
 * no-exception header. asInterface hands an in-process caller the object itself and wraps a remote
 * binder in OfficeRemoteInterfaceProxy.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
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

    /**
     * An implementation extends Stub and provides the ten methods; onTransact does the parcel
     * work.
     */
    public abstract class Stub extends Binder implements OfficeRemoteInterface
    {
        /**
         * Each code selects one method in onTransact; a caller must send the same code and write
         * the arguments in the order that case reads them.
         */
        static final int TRANSACTION_endFileTransfer = 3;
        static final int TRANSACTION_getAlpha = 2;
        static final int TRANSACTION_getAlphaForLicenseExpire = 10;
        static final int TRANSACTION_getWaterMarkBitmap = 1;
        static final int TRANSACTION_getWaterMarkBitmapForLicenseExpire = 9;
        static final int TRANSACTION_length = 8;
        static final int TRANSACTION_onError = 4;
        static final int TRANSACTION_prepareFileTransfer = 5;
        static final int TRANSACTION_readFileData = 6;
        static final int TRANSACTION_saveFileData = 7;
        private static final String DESCRIPTOR = "com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface";

        public Stub() {
            super();
            // Attaching the descriptor lets queryLocalInterface find this object, so callers in
            // the same process skip parceling.
            this.attachInterface(this, "com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
        }

        public static OfficeRemoteInterface asInterface(final IBinder binder) {
            // A null binder gives a null interface.
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            // The same descriptor and an instance of this interface mean the caller shares the
            // process: the object is returned as it is.
            if (queryLocalInterface != null && queryLocalInterface instanceof OfficeRemoteInterface) {
                return (OfficeRemoteInterface)queryLocalInterface;
            }
            return new OfficeRemoteInterfaceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // The default branch hands unknown codes to Binder.onTransact; the order of cases does
            // not matter.
            switch (code) {
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case 1598968902: {
                    // For this code the reply holds only the descriptor string, with no
                    // no-exception header and no interface check.
                    reply.writeString("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    return true;
                }
                case 1: {
                    // Throws if the caller's parcel does not begin with this interface's token, so
                    // a mismatched caller gets no call.
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    // Width is read before height: arguments are taken in the order written.
                    final Bitmap waterMarkBitmap = this.getWaterMarkBitmap(data.readInt(), data.readInt());
                    reply.writeNoException();
                    // A leading 1 means a bitmap follows; a 0 alone stands for a null result.
                    if (waterMarkBitmap != null) {
                        reply.writeInt(1);
                        waterMarkBitmap.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    final int alpha = this.getAlpha();
                    reply.writeNoException();
                    reply.writeInt(alpha);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    final int alphaForLicenseExpire = this.getAlphaForLicenseExpire();
                    reply.writeNoException();
                    reply.writeInt(alphaForLicenseExpire);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    // The mode is read before the path; the boolean goes back as 1 or 0.
                    final boolean endFileTransfer = this.endFileTransfer(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(endFileTransfer ? 1 : 0);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    // onError returns nothing, so the reply carries only the no-exception header.
                    this.onError(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    final int prepareFileTransfer = this.prepareFileTransfer(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(prepareFileTransfer);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    final byte[] fileData = this.readFileData(data.readString());
                    reply.writeNoException();
                    // writeByteArray also records a null result, so the caller can tell null from
                    // empty.
                    reply.writeByteArray(fileData);
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    // The path, the bytes and the flag are read in that order; the flag arrives as
                    // an int and any nonzero value is true.
                    final boolean saveFileData = this.saveFileData(data.readString(), data.createByteArray(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(saveFileData ? 1 : 0);
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    final long length = this.length(data.readString());
                    reply.writeNoException();
                    // The length goes back as a long, after the header.
                    reply.writeLong(length);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
                    // Same layout as the plain watermark: width then height in, then a 1 and the
                    // bitmap, or a 0.
                    final Bitmap waterMarkBitmapForLicenseExpire = this.getWaterMarkBitmapForLicenseExpire(data.readInt(), data.readInt());
                    reply.writeNoException();
                    if (waterMarkBitmapForLicenseExpire != null) {
                        reply.writeInt(1);
                        waterMarkBitmapForLicenseExpire.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                }
            }
        }
    }
}
