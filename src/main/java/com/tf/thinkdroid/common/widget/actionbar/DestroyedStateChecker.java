package com.tf.thinkdroid.common.widget.actionbar;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Checks through reflection whether an activity is destroyed.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class DestroyedStateChecker {

    protected Activity activity;
    
    public DestroyedStateChecker(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Checks if is the activity in destroyed state.
     * 
     * @return true, if is activity destroyed
     */
    public final boolean isActivityDestroyed() {
        // Stays false whenever the call cannot be made, so an unknown state reads as not
        // destroyed.
        boolean isDestroyed = false;

        Method method = null;
        try {
            // Looked up by reflection because isDestroyed is missing on older platform versions.
            method = activity.getClass().getMethod("isDestroyed", new Class[] { });
        } catch (Exception e) {
            Log.d("AndroidAPILevel11", "NoSuchMethodException : isDestroyed");
            return false;
        }

        try {
            // A failed call leaves the result false.
            isDestroyed = (Boolean)method.invoke(activity, new Object[] { });
        } catch (Exception e) {
            Log.d("AndroidAPILevel11", "NoSuchMethodException : isDestroyed");
        }

        return isDestroyed;
    }
}
