/*
 * Owns one native animation manager: the constructor creates it and keeps its handle, and release
 * or finalization destroys it.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationManager;

public final class AnimationManagerHolder {

    public JNIAnimationManager manager;
    public long nativeManager;
    
    public AnimationManagerHolder() {
        manager = new JNIAnimationManager();
        nativeManager = manager.CreateShowAnimationManager();
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public final void release() {
        // Nulling manager below makes a second release, such as finalize after an explicit call,
        // skip the destroy.
        if (manager != null) {
            manager.DestroyShowAnimationManager(nativeManager);
        }
        manager = null;
        nativeManager = 0;
    }
}
