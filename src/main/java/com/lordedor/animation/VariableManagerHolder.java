/*
 * Owns one native variable manager and reads animated shape values from it. The constructor
 * creates the manager, startOutput passes it a native model object, each getter forwards the
 * handle and its isReset flag to the matching native getter, and release destroys the manager.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationVariableFactory;

public final class VariableManagerHolder {

    public JNIAnimationVariableFactory jniVariableFactory;

    public long nativeVariableManager;

    public VariableManagerHolder() {
        jniVariableFactory = new JNIAnimationVariableFactory();
        nativeVariableManager = jniVariableFactory.CreateVariableManager();
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public final void release() {
        // The null check lets release run twice, as from finalize after an explicit release,
        // without destroying the handle again.
        if (jniVariableFactory != null) {
            jniVariableFactory.DestroyVariableManager(nativeVariableManager);
        }
        jniVariableFactory = null;
        nativeVariableManager = 0;
    }

    /**
     * Must be called before release: afterwards jniVariableFactory is null, so this and every
     * getter throw NullPointerException.
     */
    public final void startOutput(long nativeModelObject) {
        jniVariableFactory.StartVariableOutput(nativeVariableManager,
                nativeModelObject);
    }

    public final double getX(boolean isReset) {
        return jniVariableFactory.GetX(nativeVariableManager, isReset);
    }

    public final double getY(boolean isReset) {
        return jniVariableFactory.GetY(nativeVariableManager, isReset);
    }

    public final double getW(boolean isReset) {
        return jniVariableFactory.GetW(nativeVariableManager, isReset);
    }

    public final double getH(boolean isReset) {
        return jniVariableFactory.GetH(nativeVariableManager, isReset);
    }

    public final double getStyleOpacity(boolean isReset) {
        return jniVariableFactory.GetStyleOpacity(nativeVariableManager,
                isReset);
    }
    
    public final boolean getFillOn(boolean isReset){
        return jniVariableFactory.GetFillOn(nativeVariableManager, isReset);
    }
    
    /**
     * The fill color comes back as the long that native code returns; nothing here unpacks it.
     */
    public final long getFillColor(boolean isReset){
        return jniVariableFactory.GetFillColor(nativeVariableManager, isReset);
    }
}
