/*
 * Shows a toast with the given message and duration using the application context. It does nothing
 * if the activity is finishing.
 */
package com.jallenor.entmail.and;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Activity activity;
    final String message;
    final Integer duration;

    ToastRunnable(Activity activity, String message, Integer duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // The Integer duration is unboxed here, so a null duration throws a
            // NullPointerException.
            Toast.makeText(activity.getApplicationContext(), message, duration).show();
        }
    }
}
