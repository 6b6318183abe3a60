/*
 * Declares native calls on an animation manager handle from CreateShowAnimationManager: building
 * actors from pages, attaching document and variable factories with their counts, advancing by
 * time, passing clicks and reading the root actor state.
 */
package com.lordedor.animation.jni;

public class JNIAnimationManager {

    public native long CreateShowAnimationManager();

    public native void DestroyShowAnimationManager(long animationManager);

    public native void MakeActors(long animationManager, long nativePages, int pageCount);

    public native void Attach(long animationManager, long nativeDocFactory,
            int docCount);

    public native boolean Update(long animationManager, double time);

    public native void OnClick(long animationManager, long shapeId);

    public native int GetRootActorState(long animationManager);


    public native void DoOnBeginAction(long animationManager, double time);

    public native void SetVariableExternFactory(long animationManager,
            long variableExternFactory, int docCount);

}
