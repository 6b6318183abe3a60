/*
 * Publishes the bound LocalService into the static RMailApplication.localService when the service
 * connects, and sets it to null when it disconnects. Any reader of that field must therefore
 * handle null.
 */
package com.jallenor.entmail.and;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class LocalServiceConnection implements ServiceConnection {

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    try {
      // If the binder is not a LocalBinder, the exception is swallowed and the field keeps its
      // earlier value.
      LocalService.LocalBinder binder = (LocalService.LocalBinder) service;
      RMailApplication.localService = binder.getService();
    } catch (Exception e) {
      // leave the service unset
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    RMailApplication.localService = null;
  }

}
