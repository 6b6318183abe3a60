package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

final class TFApplication$4 extends BroadcastReceiver {
    final TFApplication application;

    TFApplication$4(TFApplication application) {
        super();
        this.application = application;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        for (Iterator iterator = application.iterateListeners(); iterator.hasNext();) {
            IdleTimeoutAction listener = (IdleTimeoutAction) iterator.next();
            if (intent.getAction().equals(listener.getAction())) {
                listener.onTimeout(context);
            }
        }
    }
}
