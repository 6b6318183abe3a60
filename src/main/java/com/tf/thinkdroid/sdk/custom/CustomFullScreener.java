/*
 * Full screener that pins the viewer UI in place. Immersive mode, pen-window detection, touch
 * triggering and toggle all report false, and the action bar is reported as always shown. Each
 * hide, relayout, full-screen and auto-hide request is a no-op.
 */
package com.tf.thinkdroid.sdk.custom;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

import com.tf.thinkdroid.common.app.FullScreenClient;
import com.tf.thinkdroid.common.app.FullScreener;

public class CustomFullScreener extends FullScreener {
    @Override
	protected boolean shouldUseImmersiveMode() {
	    return false;
	}

	@Override
	public boolean isPenWindow(Activity activity) {
	    return false;
	}
	
    /**
     * <strong>Do NOT use this method in your source code</strong>. This is for
     * internal use only.
     */
    @Override
    public boolean isSafeToTrigger(MotionEvent e) {
        return false;
    }

    @Override
    public void setAutoHideEnabled(boolean autoHide) {
    }

    /**
     * Returns whether always show action bar.
     */
    @Override
    public boolean isAlwaysShowActionBar() {
        return true;
    }

    /**
     * Returns whether hide bars automatically.
     */
    @Override
    public boolean isAutoHideEnabled() {
        return false;
    }

    @Override
    public void setAlwaysShowActionBar(boolean sticky) {
    }

    @Override
    public boolean toggle() {
        return false;
    }

    @Override
    public void requestFullScreen(boolean delay) {
    }

    @Override
    public void relayout() {
    }

    /**
     * Create from Activity.
     */
    public CustomFullScreener(Activity activity, FullScreenClient client) {
        // The client is discarded, so this instance behaves like one built from the activity
        // alone.
        this(activity);
    }
    public CustomFullScreener(Activity activity) {
        // Only the inherited handler field is assigned, bound to the activity's main looper.
        handler = new Handler(activity.getMainLooper());
    }

    @Override
    public void scheduleHide() {
    }
    
    @Override
    public void _notifyDispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public void removeAutoHide() {
    }
}
