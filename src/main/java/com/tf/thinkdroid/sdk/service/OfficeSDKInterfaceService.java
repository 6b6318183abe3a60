/*
 * A bound service whose binder is made once, with the service, and returned unchanged to every
 * client that binds.
 */
package com.tf.thinkdroid.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Serves OfficeRemoteInterface to the office screens: the calls are handed to the SdkInterface
 * that the host registered with OfficeSDKAPI.
 */
public class OfficeSDKInterfaceService extends Service {

    private final IBinder binder = new OfficeSDKInterfaceService$1(this);

    @Override
    public IBinder onBind(final Intent intent) {
        // The intent is not looked at: every bind gets the same binder.
        return binder;
    }
}
