package com.jallenor.entmail.and;

import android.os.Binder;

public class LocalService$LocalBinder extends Binder {

    final LocalService this$0;

    public LocalService$LocalBinder(LocalService localservice) {
        this$0 = localservice;
    }

    LocalService getService() {
        return this$0;
    }
}
