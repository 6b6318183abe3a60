package com.tf.thinkdroid.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TFSDKConfig from a parcel (TFSDKConfig.CREATOR).
 */
final class TFSDKConfig$1 implements Parcelable.Creator
{
    @Override
    public final TFSDKConfig createFromParcel(final Parcel parcel) {
        return new TFSDKConfig(parcel);
    }

    @Override
    public final TFSDKConfig[] newArray(final int size) {
        return new TFSDKConfig[size];
    }
}
