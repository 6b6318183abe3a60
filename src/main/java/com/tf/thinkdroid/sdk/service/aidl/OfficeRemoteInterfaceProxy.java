/*
 * Acts as the calling side of the remote office interface, turning each method call into a binder
 * transaction on the wrapped IBinder. Every method follows the same steps: obtain a request and a
 * reply Parcel, write the interface token, write the arguments in a fixed order, call transact
 * with that method's numeric code, let readException rethrow any error reported by the other side,
 * then read the result. Both Parcels are recycled in finally. The receiving side must use the same
 * codes and read the fields in the same order, or the values will be misread.
 */
package com.tf.thinkdroid.sdk.service.aidl;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class OfficeRemoteInterfaceProxy implements OfficeRemoteInterface
{
    /**
     * The remote object every call is sent through. asBinder hands back this same binder.
     */
    private IBinder mRemote;
    
    OfficeRemoteInterfaceProxy(final IBinder mRemote) {
        this.mRemote = mRemote;
    }
    
    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }
    
    @Override
    public Bitmap getWaterMarkBitmap(final int width, final int height) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            // The token lets the receiver check that the call is meant for this interface, so this
            // string must equal the descriptor used on the receiving side.
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeInt(width);
            data.writeInt(height);
            // Flag 0 makes this a blocking two-way call, so reply is filled before transact
            // returns. If the remote process has died, transact throws a RemoteException.
            this.mRemote.transact(1, data, reply, 0);
            // The reply starts with an exception header, so it must be read before any result
            // value. Skipping it would make the following reads misaligned.
            reply.readException();
            // The int is a presence marker: nonzero means a Bitmap follows in the reply, and 0
            // means the remote returned null.
            if (reply.readInt() != 0) {
                return Bitmap.CREATOR.createFromParcel(reply);
            }
            return null;
        }
        finally {
            // Runs even when transact or readException throws, so both Parcels always go back to
            // the pool. The Bitmap has already been read out of reply before it is recycled.
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public Bitmap getWaterMarkBitmapForLicenseExpire(final int width, final int height) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeInt(width);
            data.writeInt(height);
            // Uses the same wire layout as getWaterMarkBitmap but a different code, 9 instead of
            // 1, so the receiver can tell the two calls apart.
            this.mRemote.transact(9, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                return Bitmap.CREATOR.createFromParcel(reply);
            }
            return null;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int getAlpha() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            // Only the interface token is sent, because getAlpha takes no arguments.
            this.mRemote.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int getAlphaForLicenseExpire() throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            // Uses code 10, again differing from getAlpha only in the transaction code.
            this.mRemote.transact(10, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public boolean endFileTransfer(final int mode, final String path) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            // The mode is sent as a raw int. The receiving stub maps 0 to read and any other value
            // to write.
            data.writeInt(mode);
            data.writeString(path);
            this.mRemote.transact(3, data, reply, 0);
            reply.readException();
            // The remote's boolean result arrives as an int, and any nonzero value counts as true.
            return reply.readInt() != 0;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public void onError(final String message) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeString(message);
            this.mRemote.transact(4, data, reply, 0);
            // Even though onError returns nothing, the exception header is still read so that a
            // failure on the remote side is thrown here.
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int prepareFileTransfer(final int mode, final String path) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeInt(mode);
            data.writeString(path);
            this.mRemote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public byte[] readFileData(final String path) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeString(path);
            this.mRemote.transact(6, data, reply, 0);
            reply.readException();
            // createByteArray returns null when the remote wrote a null array, so callers must be
            // ready for a null result as well as an empty one.
            return reply.createByteArray();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public boolean saveFileData(final String path, final byte[] bytes, final boolean flag) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeString(path);
            // writeByteArray writes a length prefix before the bytes, and a null array is also
            // accepted.
            data.writeByteArray(bytes);
            // A boolean goes over the wire as the int 1 or 0. Path, bytes and flag must be written
            // in this exact order to match what the receiver reads.
            data.writeInt(flag ? 1 : 0);
            this.mRemote.transact(7, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public long length(final String path) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.tf.thinkdroid.sdk.service.aidl.OfficeRemoteInterface");
            data.writeString(path);
            this.mRemote.transact(8, data, reply, 0);
            reply.readException();
            // The result is read as a long to match a long written by the remote. Reading an int
            // here would return the wrong value.
            return reply.readLong();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
