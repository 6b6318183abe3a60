/*
 * Exposes a handler, the action bar manager and a UI-thread check.
 */
package com.tf.thinkdroid.common.widget;

import android.os.Handler;

public interface ActionbarHost {
    public Handler getHandler();
    public IActionbarManager getActionbarManager();
    public boolean isUiThread();
}
