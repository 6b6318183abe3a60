/*
 * Owns one native show animation engine, created in the constructor and kept as a private handle
 * that only release uses.
 */
package com.lordedor.animation;

import com.lordedor.animation.jni.JNIAnimationEngine;

public final class ShowAnimationEngineHolder {

    private JNIAnimationEngine engine;

    private long nativeEngine;

    public ShowAnimationEngineHolder() {
        engine = new JNIAnimationEngine();
        // createShowAnimationEngine
        nativeEngine = engine.CreateShowAnimationEngine();
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public final void release() {
        // Only the first release destroys the engine; later calls, including from finalize, find
        // engine null and just reset the handle to 0.
        if (engine != null) {
            engine.DestroyShowAnimationEngine(nativeEngine);
        }
        engine = null;
        nativeEngine = 0;
    }
}
