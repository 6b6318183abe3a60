/*
 * Handles the notification_cancelled broadcast that MailActionService sets as the delete intent of
 * its attachment-error notification. When PushPlugin reports that the app is in the foreground, it
 * sets FCMService.b to null.
 */
package com.jallenor.entmail.and;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.phonegap.push.FCMService;
import com.adobe.phonegap.push.PushPlugin;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
   @SuppressLint("LongLogTag")
   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.d("NotificationBroadcastReceiver", "NotificationBroadcastReceiver: " + action);
      Log.d("NotificationBroadcastReceiver", "PushPlugin.isInForeground" + PushPlugin.isInForeground());
      // Both conditions are needed, so a dismissal while the app is in the background leaves the
      // field unchanged.
      if(action.equals("notification_cancelled") && PushPlugin.isInForeground()) {
         FCMService.b = null;
      }
   }
}
