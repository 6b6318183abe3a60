package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationDocFactory;

/**
 * Owns one native animation document factory, whose handle is created in the constructor and freed
 * by release or finalization.
 */
public final class AnimDocFactoryHolder {

    public JNIAnimationDocFactory jniDocFactory;

    public long nativeFactory;

    public AnimDocFactoryHolder() {
        jniDocFactory = new JNIAnimationDocFactory();
        nativeFactory = jniDocFactory.CreateAnimDocFactory();
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Runs after super.finalize so the native factory is still freed when release was never
        // called.
        release();
    }

    public final void release() {
        // The null check makes a second release a no-op, so an explicit release followed by
        // finalization never destroys the handle twice.
        if (jniDocFactory != null) {
            jniDocFactory.DestroyAnimDocFactory(nativeFactory);
        }
        jniDocFactory = null;
        nativeFactory = 0;
    }
    
    /**
     * Sets the dur.
     *
     * @param dur the dur
     * @param isIndefinite the is indefinite
     */
    public final void setDuration(int dur, boolean isIndefinite) {
        // Must not be called after release: jniDocFactory is then null and this throws
        // NullPointerException.
        jniDocFactory.SetDur(nativeFactory, dur, isIndefinite);
    }

    /**
     * Sets the repeat count.
     *
     * @param everyCount the every count
     * @param isIndefinite the is indefinite
     */
    public final void setRepeatCount(int everyCount, boolean isIndefinite) {
        jniDocFactory.SetRepeatCount(nativeFactory, everyCount, isIndefinite);
    }
    
    /**
     * Sets the color change of the animation.
     * 
     * @param r
     * @param g
     * @param b
     */
    public final void setColorBy(char r, char g, char b) {
        jniDocFactory.SetAnimClrBy(nativeFactory, r, g, b);
    }
    
    /**
     * Sets the motion offset of the animation.
     * 
     * @param dx
     * @param dy
     */
    public final void setMotionBy(double dx, double dy) {
        jniDocFactory.SetAnimMotionBy(nativeFactory, dx, dy);
    }
}
