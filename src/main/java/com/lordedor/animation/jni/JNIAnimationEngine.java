/*
 * Declares the native create and destroy calls for the show animation engine; a static block first
 * sets a loader option, printing and ignoring any failure.
 */
package com.lordedor.animation.jni;

import com.tf.common.util.NativeLibraryLoader;

public class JNIAnimationEngine {
    static{
        try {
            NativeLibraryLoader.setOption("AndroidExport", Boolean.valueOf(true));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public native long CreateShowAnimationEngine();

    public native void DestroyShowAnimationEngine(long showAnimationEngine);
}
